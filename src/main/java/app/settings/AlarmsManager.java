/*
 * Schedules the notification alarm that fits today's work state. updateAlarms first cancels any
 * alarm held under the shared request code, then reads today's WorkedDay from WorkedTimeStore.
 * From the current action type it picks an end-of-day, lunch, resting or reminder alarm. Each
 * helper works out a delay in milliseconds from now and hands it to createAlarm, which packs the
 * title, message, sound and notification id into a broadcast for AlarmsBroadcastReceiver. All
 * alarms share one request code, so scheduling a new one replaces the previous PendingIntent.
 */
package app.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import java.util.Calendar;

import app.model.UserAction;
import app.model.WorkedDay;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.receivers.AlarmsBroadcastReceiver;

public class AlarmsManager {

    private static AlarmsManager instance = null;
    private final String tag = "WorkedAlarmsManager";
    /**
     * One minute. Target lengths of this size or less schedule no alarm.
     */
    private final int checkIntervalMillis = 60 * 1000;
    /**
     * Shared by createAlarm and removePendingAlarms so that the cancel matches the PendingIntent
     * that was scheduled.
     */
    private final int alarmRequestCode = 234324243;

    public static AlarmsManager getInstance() {
        if (instance == null) {
            instance = new AlarmsManager();
        }
        return instance;
    }

    private AlarmsManager() {
    }

    /**
     * lTime is a delay counted from now, not an absolute time. idNoti travels in the extras and
     * also decides between a one-shot alarm and a daily repeat.
     */
    private void createAlarm(long lTime, Context context, String title, String msg, String alarmSound, int idNoti) {
        Log.d(tag, String.format("createAlarm() [lTime=%d, title=%s, msg=%s, idNoti=%d]", lTime, title, msg, idNoti));

        Intent intent = new Intent(context, AlarmsBroadcastReceiver.class);
        intent.putExtra("sTitle", title);
        intent.putExtra("sMsg", msg);
        intent.putExtra("iIdNoti", idNoti);
        intent.putExtra("sSound", alarmSound);
        // FLAG_UPDATE_CURRENT reuses any existing PendingIntent for this request code but replaces
        // its extras with the new title, message, id and sound.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (pendingIntent != null && alarmManager != null) {
            // The reminder notification (id 4) repeats every day
            if (4 != idNoti) {
                // Example: an lTime of 2400000 fires about 40 minutes from now.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + lTime, pendingIntent);
            } else {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + lTime, AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        } else {
            Log.d(tag, "createAlarm(): Error creation alarm. Intent or pendingIntent is null");
        }
    }

    /**
     * With a target calendar, the delay is that moment minus now. Otherwise it is the target time
     * minus the time worked so far: for example, 28800000 target minus 27000000 worked gives
     * 1800000 ms.
     */
    private void setEndDayAlarm(Context context, WorkedDay task) {
        Log.d(tag, "setAlarmEndDay()");
        AppSettings appSettings = AppSettings.getInstance();
        long lEstimatedCurrent = task.getTargetTime();

        Calendar calendar = task.getTargetCalendar();
        long timeMillis;
        if (calendar != null) {
            timeMillis = calendar.getTimeInMillis() - System.currentTimeMillis();
        } else {
            timeMillis = lEstimatedCurrent - task.getWorkingTimeNow();
        }

        // No alarm is set when the target time is one minute or less, or when the computed moment
        // has already passed.
        if (lEstimatedCurrent > checkIntervalMillis && timeMillis >= 0) {
            createAlarm(timeMillis, context, context.getString(R.string.alarmEndDay), context.getString(R.string.alarmEndDayNoti), appSettings.getAlarmsSound(), 1);
        }
    }

    /**
     * FLAG_NO_CREATE returns null when no matching PendingIntent exists, and in that case nothing
     * is cancelled.
     */
    private void removePendingAlarms(Context context) {
        Log.d(tag, "removePendingAlamrs()");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmsBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmRequestCode, intent, PendingIntent.FLAG_NO_CREATE);

        if (pendingIntent != null && alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * The sum of `getTimeOfCategory` for lunch and rest_lunch is taken from that weekday's lunch time.
     * For example, 3600000 - 1200000 gives an alarm in 2400000 ms.
     */
    private void setLunchAlarms(Context context, WorkedDay task) {
        Log.d(tag, "setAlarmsLunch()");
        AppSettings appSettings = AppSettings.getInstance();

        long currentDiaryWorkedTime = task.getTimeOfCategory(AppSettings.ActionType.lunch) + task.getTimeOfCategory(AppSettings.ActionType.rest_lunch);
        long lEstimatedTime;
        Calendar calendar = task.getDateCalendar();
        // The Calendar.DAY_OF_WEEK value (Sunday is 1) selects the per-weekday lunch length stored
        // in AppSettings.
        int iDay = calendar.get(Calendar.DAY_OF_WEEK);

        lEstimatedTime = appSettings.getTimeLunch(iDay);

        // Skips lunch lengths of one minute or less, and lunches whose time is already used up.
        if (lEstimatedTime > checkIntervalMillis && lEstimatedTime > currentDiaryWorkedTime) {
            createAlarm(lEstimatedTime - currentDiaryWorkedTime, context, context.getString(R.string.alarmEndLunch), context.getString(R.string.alarmEndLunchNoti), appSettings.getAlarmsSound(), 2);
        }
    }

    private void setRememberAlarm(Context context) {
        Log.d(tag, "setAlarmRemember()");
        // The reminder time comes from WorkedTimeStore as an absolute calendar. No alarm is set
        // when it is null.
        Calendar calendar = WorkedTimeStore.getInstance().getTimeEstimated();

        if (calendar != null) {
            long lRelojTiempoActual = System.currentTimeMillis();
            // Passes an empty sound string. Id 4 makes createAlarm repeat this alarm every day.
            createAlarm(calendar.getTimeInMillis() - lRelojTiempoActual, context, context.getString(R.string.reminder), context.getString(R.string.reminderDescription), "", 4);
        }
    }

    private void setRestingAlarms(Context context, WorkedDay task) {
        Log.d(tag, "setAlarmsResting()");
        // The average rest length from WorkedTimeStore minus today's coffee time gives the rest
        // remaining. For example, 900000 minus 300000 schedules an alarm in 600000 ms.
        long dayTime = task.getCoffeeTimeNow();
        long lAverageTime = WorkedTimeStore.getInstance().getAverageTime();

        boolean b1 = lAverageTime > dayTime;
        boolean b2 = lAverageTime > checkIntervalMillis;

        // Both conditions must hold: some rest time remains, and the average is longer than one
        // minute.
        if (b1 & b2) {
            createAlarm(lAverageTime - dayTime, context, context.getString(R.string.alarmEndRest), context.getString(R.string.alarmEndRestNoti), AppSettings.getInstance().getAlarmsSound(), 3);
        }
    }

    /**
     * Null or empty input gives null. The literal "Default" resolves to the system's current
     * default for the given RingtoneManager type, and any other string is parsed as a URI. Any
     * exception is logged and yields null.
     */
    public Uri getRingtoneUri(String ringtoneStr, int type, Context context) {
        Uri uri = null;
        try {
            if (ringtoneStr != null && !ringtoneStr.equals("")) {
                if (ringtoneStr.equals("Default")) {
                    uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
                } else {
                    uri = Uri.parse(ringtoneStr);
                }
            }
        } catch (Exception e) {
            Log.d(tag, "getRingToneURI() " + e.getMessage());
        }
        return uri;
    }

    /**
     * Called after every alarm setting change. Cancelling first means that switching an alarm type
     * off also drops its pending alarm.
     */
    public void updateAlarms(Context context) {
        Log.d(tag, "updateAlarms()");

        // First remove pending alarms
        removePendingAlarms(context);
        // When there is no worked day for today, the old alarm is still cancelled but no new one
        // is scheduled.
        WorkedDay task = WorkedTimeStore.getInstance().getTodayWorkedDay(null);

        if (task != null) {
            AppSettings appSettings = AppSettings.getInstance();
            UserAction.ActionType actionType = task.getCurrentActionType();

            // Only one branch runs. An active state whose own alarm is switched off falls through
            // to the reminder branch.
            if (UserAction.ActionType.working == actionType && appSettings.isAlarmEndDay()) {
                setEndDayAlarm(context, task);
            } else if (UserAction.ActionType.mealTime == actionType && appSettings.isAlarmLunch()) {
                setLunchAlarms(context, task);
            } else if (UserAction.ActionType.coffeTime == actionType && appSettings.isAlarmResting()) {
                setRestingAlarms(context, task);
            } else {
                if (appSettings.isReminders()) {
                    setRememberAlarm(context);
                }
            }
        }
    }
}
