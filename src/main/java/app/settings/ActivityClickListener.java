/*
 * Handles a click on a settings preference by asking DialogHelper to run the app rating flow for
 * the held activity.
 */
package app.settings;

import android.app.Activity;
import android.preference.Preference;

import app.report.DialogHelper;

class ActivityClickListener implements Preference.OnPreferenceClickListener {

    final SettingsController fragment;
    final Activity activity;

    ActivityClickListener(SettingsController fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        DialogHelper.rateApp(activity);
        // Returning true marks the click as handled, so the preference performs no default action
        // of its own.
        return true;
    }
}
