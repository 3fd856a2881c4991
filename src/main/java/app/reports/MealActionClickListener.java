/*
 * Opens the action editor for the meal action, starting from the preference's current title.
 * Returning false leaves further click handling to the framework.
 */
package app.reports;

import android.preference.Preference;

import app.model.UserAction.ActionType;

class MealActionClickListener implements Preference.OnPreferenceClickListener {
		private final ActionPreferencesFragment fragment;


		MealActionClickListener(ActionPreferencesFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onPreferenceClick(final Preference preference)
		{
			fragment.showActionEditor(ActionType.mealTime, preference.getTitle().toString(),preference );
			return false;
		}

	}
