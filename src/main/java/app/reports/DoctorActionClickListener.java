/*
 * Opens the action editor for the doctor action, starting from the preference's current title.
 * Returning false leaves further click handling to the framework.
 */
package app.reports;

import android.preference.Preference;

import app.model.UserAction.ActionType;

class DoctorActionClickListener implements Preference.OnPreferenceClickListener {
		private final ActionPreferencesFragment fragment;


		DoctorActionClickListener(ActionPreferencesFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onPreferenceClick(final Preference preference)
		{
			fragment.showActionEditor(ActionType.doctor, preference.getTitle().toString(),preference );
			return false;
		}

	}
