/*
 * Opens the action editor for the coffee action, starting from the preference's current title.
 * Returning false leaves further click handling to the framework.
 */
package app.reports;

import android.preference.Preference;

import app.model.UserAction.ActionType;

class CoffeeActionClickListener implements Preference.OnPreferenceClickListener {
		private final ActionPreferencesFragment fragment;


		CoffeeActionClickListener(ActionPreferencesFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onPreferenceClick(final Preference preference)
		{
			fragment.showActionEditor(ActionType.coffeTime, preference.getTitle().toString(),preference );
			return false;
		}

	}
