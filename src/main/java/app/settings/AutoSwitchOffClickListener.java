/*
 * Handles clicks on the auto switch-off checkbox. When the box is unchecked, it clears the stored
 * switch-off time in AppSettings and sets the summary to the base text plus " -". When the box is
 * checked, it opens a time picker preset to the given hour and minute. WorkEndTimeSetListener then
 * saves the time and schedules the daily alarm, reading this object's context and preference
 * fields.
 */
package app.settings;

import android.app.TimePickerDialog;
import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import app.report.DialogHelper;
import jaldanor.studyTime.R;

class AutoSwitchOffClickListener implements Preference.OnPreferenceClickListener {
  final SettingsController owner;
  final CheckBoxPreference preference;
  final String summary;
  final Context context;
  final int hour;
  final int minute;

  AutoSwitchOffClickListener(SettingsController owner,
                                   CheckBoxPreference preference, String summary,
                                   Context context, int hour, int minute) {
    this.owner = owner;
    this.preference=preference;
    this.summary =summary;
    this.context=context;
    this.hour=hour;
    this.minute=minute;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {

    if(!this.preference.isChecked()) {
      // We disable the auto switch off if preference is not checked
      this.preference.setChecked(false);
      this.preference.setSummary(summary +" -");

      AppSettings.getInstance().setWifiOffAutoDate(null);
    }
    else {
      // Nothing is stored here; the time is saved only if the user confirms the picker.
      TimePickerDialog.OnTimeSetListener listener=new WorkEndTimeSetListener(this);
      DialogHelper.showTimePicker(listener, context, context.getString(R.string.timeWifiSwithOffAuto), hour, minute);
    }

    return true;
  }

}
