/*
 * Stores the action chosen for main button 1 in AppSettings and shows its name as the summary. It
 * returns false, so the ListPreference does not persist newValue itself. A value that is not an
 * ActionType name is caught and printed, and the setting is left unchanged.
 */
package app.reports;

import android.preference.Preference;

import app.model.UserAction.ActionType;
import app.settings.AppSettings;

class MainAction1ChangeListener implements Preference.OnPreferenceChangeListener {
		private final ActionPreferencesFragment fragment;


		MainAction1ChangeListener(ActionPreferencesFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue)
		{

			try {
				ActionType action = Enum.valueOf(ActionType.class, newValue.toString());
				AppSettings.getInstance().setStateActionBtn1(action);
				preference.setSummary(AppSettings.getInstance().getActionName(action, preference.getContext()));
			} catch (Exception ex){
				ex.printStackTrace();
			
			}
			return false;
		}

	}
