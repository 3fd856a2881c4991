/*
 * Saves a confirmed switch-on time: it builds today's date at the picked hour and minute and
 * stores it in AppSettings. It then writes "description HH:MM" to the checkbox summary, checks the
 * box and schedules a daily alarm for AutoSwithOnBroadcastReceiver.
 */
package app.settings;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jaldanor.studyTime.R;
import jaldanor.timeWorked.receivers.AutoSwithOnBroadcastReceiver;
import jaldanor.bralelio.service.WifiService;

class AutoSwitchOnTimeListener implements TimePickerDialog.OnTimeSetListener {
  final AutoSwitchOnClickListener outer;

  AutoSwitchOnTimeListener(AutoSwitchOnClickListener outer) {
    this.outer=outer;
  }

  @Override
  public void onTimeSet(TimePicker viewCallback, int hourOfDay, int minute) {
    viewCallback.clearFocus();

    int hora=viewCallback.getCurrentHour();
    int minutos=viewCallback.getCurrentMinute();

    // The calendar starts at the current moment, so only hour and minute change: picking 07:05 at
    // 14:12:45 gives today at 07:05:45, while the summary shows 07:05 through %02d.
    Calendar hEntry= Calendar.getInstance();
    hEntry.set(Calendar.HOUR_OF_DAY, hora);
    hEntry.set(Calendar.MINUTE, minutos);

    Date hEntered = hEntry.getTime();

    AppSettings.getInstance().setWifiOnAutoDate(hEntered);

    String horaString=String.format(Locale.getDefault(), "%s %02d:%02d",
        outer.context.getString(R.string.timeWifiSwithOnAutoDescription),
        hora, minutos);

    outer.preference.setSummary(horaString);
    outer.preference.setChecked(true);

    WifiService.scheduleDailyAlarm(outer.context, AutoSwithOnBroadcastReceiver.class,
        AppSettings.getInstance().getWifiOnAutoDate() );
  }
}
