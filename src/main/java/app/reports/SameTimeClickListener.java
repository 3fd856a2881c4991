/*
 * Opens the time picker with a null day, so it starts at 00:00 and TimeSetListener saves the
 * chosen time to every weekday; returns true as handled.
 */
package app.reports;

import android.preference.Preference;

class SameTimeClickListener implements Preference.OnPreferenceClickListener {
    final TargetTimePreferenceFragment fragment;

    SameTimeClickListener(TargetTimePreferenceFragment targetTimePreferenceFragment) {
        this.fragment = targetTimePreferenceFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.showTimePicker(null);
        return true;
    }
}
