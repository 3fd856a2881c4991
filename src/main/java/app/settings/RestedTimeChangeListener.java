/*
 * Validates the rested-minutes preference as the user edits it. A valid whole number of minutes is
 * stored in AppSettings as milliseconds, shown in the preference summary and announced to all
 * WorkedTimeStore observers; anything else only raises a toast.
 */
package app.settings;

import android.app.Activity;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.Toast;

import java.util.Locale;

import jaldanor.studyTime.R;

class RestedTimeChangeListener implements Preference.OnPreferenceChangeListener {
    final Activity activity;
    final SettingsController owner;

    RestedTimeChangeListener(SettingsController settingsController, Activity settingsActivity) {
        owner = settingsController;
        activity = settingsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference,
                                      Object newValue) {
        EditTextPreference editTxtPreference = (EditTextPreference)preference;
        int minutes = 0;
        // A null or empty entry counts as zero minutes, which passes validation and stores 0 ms.
        String minutesStr = (newValue != null) ? newValue.toString() : "";
        boolean error = false;
        try {
            minutes = (minutesStr.length() > 0) ? Integer.parseInt(minutesStr) : 0;
        } catch (Exception ex) {
            error = true;
        }
        // Negative, unparsable or too large values only show a toast and store nothing. Returning true still
        // lets the preference keep the typed text.
        if (minutes < 0 || minutes > Integer.MAX_VALUE / (60 * 1000) || error)
            Toast.makeText(activity,
                           R.string.timeActivationPickedError,
                           Toast.LENGTH_SHORT).show();
        else {
            // For example, 90 minutes is stored as 5,400,000 ms.
            AppSettings.getInstance().setRestedAsWorked(minutes * 60 * 1000);
            editTxtPreference.setSummary(String.format(Locale.getDefault(),
                                                       activity.getString(R.string.restedAllowedDescription),
                                                       minutes));
            WorkedTimeStore.getInstance().notifyAllObservers();
        }
        return true;
    }
}
