package app.reports;

import android.preference.Preference;

import app.model.UserAction.ActionType;

/**
 * Opens the action editor for the travel action, starting from the preference's current title.
 * Returning false leaves further click handling to the framework.
 */
class TravelActionClickListener implements Preference.OnPreferenceClickListener {
		private final ActionPreferencesFragment fragment;


		TravelActionClickListener(ActionPreferencesFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onPreferenceClick(final Preference preference)
		{
			fragment.showActionEditor(ActionType.traveling, preference.getTitle().toString(),preference );
			return false;
		}

	}
