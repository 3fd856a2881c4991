/*
 * Lets the user set one duration per weekday, either the target work time or the lunch time,
 * chosen by the bIsTimeToWork argument. onCreate inflates the per-day screen, titles each entry
 * with the locale's weekday name and shows its stored duration as summary. Tapping a day, or the
 * same-for-all entry, opens a 24-hour TimePickerDialog whose result comes back through saveTime
 * for one day or for all seven. When anything changed, onDestroy shows the apply-changes dialog
 * for work times or notifies WorkedTimeStore observers for lunch times.
 */
package app.reports;

import android.annotation.TargetApi;
import android.app.TimePickerDialog;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import app.CalendarHelper;
import app.settings.AppSettings;
import app.settings.SettingsController;
import app.settings.WorkedTimeStore;
import app.theme.ThemeUtil;

import java.text.DateFormatSymbols;
import java.util.Map;
import java.util.TreeMap;

import jaldanor.studyTime.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TargetTimePreferenceFragment extends PreferenceFragment {
    private final String TAG;
    /**
     * Calendar day numbers, 1 for Sunday to 7 for Saturday, mapped to preference keys; as a
     * TreeMap it iterates Sunday first, and TimeSetListener reads its key set to save all days.
     */
    TreeMap<Integer, String> preferenceKeys;
    private boolean isWorkTime;
    /**
     * Set by any saveTime call and checked in onDestroy, so the follow-up runs once per visit
     * however many days changed.
     */
    private boolean timeChanged;
    private String titleText;
    private TreeMap<Integer, Long> targetTimes;

    public TargetTimePreferenceFragment() {
        this.TAG = "PreferencesVa...";
    }

    /**
     * This is how work mode is chosen; a fragment built without arguments edits lunch times.
     */
    public static TargetTimePreferenceFragment newInstance(boolean isTimeToWork) {
        TargetTimePreferenceFragment f = new TargetTimePreferenceFragment();
        Bundle args = new Bundle();
        args.putBoolean("bIsTimeToWork", isTimeToWork);
        f.setArguments(args);
        return f;
    }

    private void loadValues() {
        this.preferenceKeys = new TreeMap<>();
        this.preferenceKeys.put(2, "mondayTarget");
        this.preferenceKeys.put(3, "tuesdayTarget");
        this.preferenceKeys.put(4, "wednesdayTarget");
        this.preferenceKeys.put(5, "thuesdayTarget");
        this.preferenceKeys.put(6, "fridayTarget");
        this.preferenceKeys.put(7, "saturdayTarget");
        this.preferenceKeys.put(1, "sundayTarget");
        // Loaded once here; picker starting values come from this map.
        this.targetTimes = this.isWorkTime ? AppSettings.getInstance().getTargetWorkMap() : AppSettings.getInstance().getLunchTimeMap();
    }

    /**
     * Persists to AppSettings first, then refreshes only that day's summary; day must be one of
     * the preferenceKeys keys.
     */
    void saveTime(int day, long millis) {
        this.timeChanged = true;
        if (this.isWorkTime) {
            AppSettings.getInstance().setTargetWork(day, millis);
        } else {
            AppSettings.getInstance().setTimeLunch(day, millis);
        }
        Preference target = findPreference(this.preferenceKeys.get(day));
        if (target != null) {
            updateSummary(target, millis);
        }
    }

    private void updateSummary(Preference target, long value) {
        target.setSummary(CalendarHelper.formatLabeledDurationHtml(value, "", this.titleText));
    }

    /**
     * A null day starts the picker at 00:00. Otherwise stored millis split into hours and leftover
     * minutes: 30,600,000 ms gives 8 hours, and 510 − 480 = 30 minutes. Nothing happens when the
     * activity is gone or finishing.
     */
    void showTimePicker(Integer day) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            long value = 0;
            if (day != null) {
                value = this.targetTimes.get(day).longValue();
            }
            int hoursSemanales = (int) (value / 3600000L);
            int minutesSemanales = ((int) (value / 60000L)) - (hoursSemanales * 60);
            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            TimePickerDialog dialog = new TimePickerDialog(getActivity(), ThemeUtil.getPickerDialogTheme(isLandscape), new TimeSetListener(this, day), hoursSemanales, minutesSemanales, true);
            // In landscape the dialog gets no title.
            if (!isLandscape) {
                dialog.setTitle(this.isWorkTime ? R.string.targetWorkedTime : R.string.timeLunch);
            }
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_time_per_day);
        this.timeChanged = false;
        if (getArguments() != null) {
            this.isWorkTime = getArguments().getBoolean("bIsTimeToWork");
        }
        // Lunch mode titles the category with estimatedTimeToLunch, while its picker dialog uses
        // timeLunch.
        this.titleText = getString(this.isWorkTime ? R.string.targetWorkedTime : R.string.estimatedTimeToLunch);
        loadValues();
        ((PreferenceCategory) findPreference("valuesPerDayCategory")).setTitle(this.titleText);
        // getWeekdays is indexed by the same Calendar numbers as preferenceKeys, so key 2 yields
        // Monday's name and index 0 is never read.
        String[] weekdays = new DateFormatSymbols().getWeekdays();
        for (Map.Entry<Integer, String> entry : this.preferenceKeys.entrySet()) {
            Preference target = findPreference(entry.getValue());
            if (target != null) {
                // Titles and summaries need the loaded map; click listeners are attached even when
                // it is null.
                if (this.targetTimes != null) {
                    target.setTitle(weekdays[entry.getKey().intValue()]);
                    updateSummary(target, this.targetTimes.get(entry.getKey()).longValue());
                }
                target.setOnPreferenceClickListener(new TimeEntryClickListener(this, entry));
            }
        }
        findPreference("sameTimeForAllDays").setOnPreferenceClickListener(new SameTimeClickListener(this));
    }

    @Override
    public void onDestroy() {
        // Work-target changes go through the apply-changes dialog; lunch changes only notify the
        // store's observers.
        if (this.timeChanged) {
            if (this.isWorkTime) {
                SettingsController.getInstance().showApplyChangesDialog(getActivity());
            } else {
                WorkedTimeStore.getInstance().notifyAllObservers();
            }
        }
        super.onDestroy();
    }
}
