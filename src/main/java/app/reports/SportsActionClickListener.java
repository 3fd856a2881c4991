/*
 * Opens the action editor for the sports action, starting from the preference's current title.
 * Returning false leaves further click handling to the framework.
 */
package app.reports;

import android.preference.Preference;

import app.model.UserAction.ActionType;

class SportsActionClickListener implements Preference.OnPreferenceClickListener {
		private final ActionPreferencesFragment fragment;


		SportsActionClickListener(ActionPreferencesFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onPreferenceClick(Preference preference)
		{
			fragment.showActionEditor(ActionType.sports, preference.getTitle().toString(),preference );
			return false;
		}

	}
