/*
 * Preference click listener holding one preferenceKeys entry; a click opens the time picker for
 * that entry's weekday number and returns true to mark the click handled.
 */
package app.reports;

import android.preference.Preference;

import java.util.Map;

class TimeEntryClickListener implements Preference.OnPreferenceClickListener {
    final TargetTimePreferenceFragment fragment;
    final Map.Entry entry;

    TimeEntryClickListener(TargetTimePreferenceFragment targetTimePreferenceFragment, Map.Entry entry) {
        this.fragment = targetTimePreferenceFragment;
        this.entry = entry;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.showTimePicker((Integer) this.entry.getKey());
        return true;
    }
}
