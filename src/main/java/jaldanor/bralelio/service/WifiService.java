/*
 * Foreground Android service that keeps Wi‑Fi scanning running and turns zone state changes into
 * recorded work actions. onCreate registers the scan-results and Wi‑Fi state receivers, attaches a
 * ZoneStateListener to each zone, takes a partial wake lock and starts a Timer whose ScanTask
 * calls scanWifiNetworks every 10 seconds. Each scan re-registers the results receiver and, every
 * tenth time, checks the battery. Zone listeners call saveWorkStates, which picks or creates
 * today's WorkedDay, drops a repeated pair of actions that comes too soon, saves the day and may
 * schedule an end-of-day stop alarm. The static instance field is set in onCreate and cleared on
 * destroy or task removal, and scanWifiNetworks and the teardown code hold the service's monitor
 * while they check or clear it.
 */
package jaldanor.bralelio.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import app.CalendarHelper;
import app.Logger;
import app.ServiceUtils;
import app.model.UserAction;
import app.model.UserAction.ActionType;
import app.model.WorkedDay;
import app.model.Task;
import app.settings.AlarmsManager;
import app.settings.AppSettings;
import app.settings.NotificationHelper;
import app.settings.NotificationHelper.NotificationChannelType;
import app.settings.WorkedTimeStore;
import app.worktime.db.DayTable;
import app.wifi.receiver.ScanResultsReceiver;
import app.wifi.receiver.WifiStateReceiver;
import jaldanor.bralelio.detect.WifiZone;
import jaldanor.bralelio.detect.WifiZone.StateListener;
import jaldanor.bralelio.detect.BraleLioManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jaldanor.studyTime.R;
import jaldanor.timeWorked.receivers.AutoSwithOffBatteryLowBroadcastReceiver;
import jaldanor.timeWorked.receivers.AutoSwithOffEndDayBroadcastReceiver;
import jaldanor.timeWorked.view.activities.SplashActivity;

public class WifiService extends Service {

	/**
	 * Both loggers share one tag; wifiLogger takes the service's trace messages and
	 * wifiResultsLogger the per-zone state changes written by ZoneStateListener.
	 */
	public static final Logger wifiLogger = new Logger("WifiTest", "wifitest_Log");
	public static final Logger wifiResultsLogger = new Logger("WifiTest", "wifitest_results");

	/**
	 * Live service object, set first thing in onCreate and cleared under the service's lock on
	 * destroy or task removal; isRunning, getZoneListener and the guard in scanWifiNetworks read
	 * it.
	 */
	private static WifiService instance = null;
	/**
	 * Set in onCreate from the application context; when it is null, scanWifiNetworks posts a
	 * notification instead of scanning.
	 */
	public static WifiManager wifiManager;
	private static boolean wifiEnabled;
	/**
	 * Replaced on every scan: scanWifiNetworks unregisters the current receiver and registers a
	 * new one, and teardown unregisters whichever one is current.
	 */
	private static ScanResultsReceiver scanReceiver;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	/**
	 * True once a low-battery stop has been scheduled, so later checks in the same low-battery
	 * spell do not schedule it again; reset when charging or back above the limit.
	 */
	private boolean stoppedForLowBattery;
	private Timer timer;
	/**
	 * A TimerTask can be scheduled only once, and this one is scheduled a single time, in
	 * onCreate.
	 */
	private TimerTask scanTask = new ScanTask(this);
	private WifiStateReceiver wifiStateReceiver;
	/**
	 * Counts scans since onCreate; every tenth scan triggers checkBatteryLevel.
	 */
	private int scanCount;

	/**
	 * Maps an action type to the notification icon. With null, it uses the current type of today's
	 * day, but only if that day has open actions. Types not listed, such as endDay, and the
	 * no-type case give ic_wifi_on.
	 */
	public static int getStateIcon(UserAction.ActionType at) {

		if (at == null) {
			WorkedDay wd = WorkedTimeStore.getInstance().getTodayWorkedDay(null);
			if (wd != null && wd.hasOpenActions() ) {
				at = wd.getCurrentActionType();
			}
		}

		if (at != null) {
			switch (at) {
			case working:
				return R.drawable.ic_wifi_working;
			case coffeTime:
				return R.drawable.ic_wifi_resting;
			case mealTime:
				return R.drawable.ic_wifi_lunching;
			case sports:
				return R.drawable.ic_wifi_sports;
			case doctor:
				return R.drawable.ic_wifi_doctor;
			case traveling:
				return R.drawable.ic_wifi_travels;
			}
		}

		return R.drawable.ic_wifi_on;
	}

	/**
	 * Only the time of day of date is used. It is moved onto today, or onto tomorrow if already
	 * past, and then repeats every 24 hours. A null date cancels the alarm instead.
	 */
	public static void scheduleDailyAlarm(Context context,
			Class<?> alarmReceiver, Date date) {

		PendingIntent pendingIntent;
		Intent intent;

		// The fixed request code plus the receiver class identify the PendingIntent, so a later
		// call for the same receiver replaces or cancels the earlier alarm.
		final int noti_id = 234324244;

		intent = new Intent(context, alarmReceiver);
		pendingIntent = PendingIntent.getBroadcast(context, noti_id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(ALARM_SERVICE);

		if (pendingIntent != null && alarmManager != null) {
			if (date != null) {
				Calendar alarmTime = Calendar.getInstance();
				Calendar now = Calendar.getInstance();
				alarmTime.setTime(date);
				alarmTime.set(Calendar.YEAR, now.get(Calendar.YEAR));
				alarmTime.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR));
				// Example: a date at 08:30 while it is 09:00 gives today 08:30, which is past, so
				// the first alarm is tomorrow at 08:30.
				if (alarmTime.getTimeInMillis() <= System.currentTimeMillis()) {
					alarmTime.add(Calendar.DAY_OF_YEAR, 1);
				}
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
						alarmTime.getTimeInMillis(), 24 * 60 * 60 * 1000,
						pendingIntent);
			} else {
				alarmManager.cancel(pendingIntent);
			}
		} else {
			Log.e("WifiService",
					"switchOnOffWifiServiceAutomatically(): Error creation alarm. Intent or pendingIntent is null");
		}
	}

	/**
	 * Records actionExit on today's WorkedDay. actionEntry is only compared with the day's last
	 * action to detect a repeat, and it may be given a task. Called from ZoneStateListener on each
	 * zone state change with a known action.
	 */
	final void saveWorkStates(UserAction actionExit, UserAction actionEntry) {
		wifiLogger.info("WifiService", String.format(Locale.getDefault(),
				"writeSharePreferences() %s _ alternative %s", actionExit,
				actionEntry));

		WorkedDay wd = null;
		boolean newWorkedDay = false;

		// A day held in memory that has ended and is dated before today means a new day is
		// started; otherwise today's day is read from the database and created if absent.
		WorkedDay mem = WorkedTimeStore.getInstance().getTodayWorkedDay(null);
		if (mem != null) {
			if (mem.isEndOfDay() && CalendarHelper.isToday(mem.getDateCalendar()) == false) {
				newWorkedDay = true;
			}
		}

		if (newWorkedDay) {
			wd = WorkedTimeStore.getInstance().newWorkedDay(
					new Date());
		} else {
			// Opened and closed around a single read, so no database handle is kept between calls.
			DayTable db = new DayTable(this, null);
			db.openReadable();
			wd = db.getWorkedDay(new Date());
			db.close();
			// Today has no stored day yet: its first action starts one.
			if (wd == null) wd = WorkedTimeStore.getInstance().newWorkedDay(new Date());
		}

		if (wd == null) {
			Log.w("WifiService", "action not added. wd is null");
			return;
		}

		// Working actions with no task inherit the last project used that day, if there is one.
		Task lastTaskUsed = wd.getLastProject();

		if (lastTaskUsed != null) {
			if (actionExit.getActionType() == ActionType.working) {
				if (actionExit.getTask() == null) {
					actionExit.setTask(lastTaskUsed);
				}
			}
			if (actionEntry.getActionType() == ActionType.working) {
				if (actionEntry.getTask() == null) {
					actionEntry.setTask(lastTaskUsed);
				}
			}
		}

		boolean changedOk = false;

		// The action is saved unless the day already ends with actionExit followed by actionEntry;
		// in that case it must come at least getMinutesBetweenRepeats minutes after the last
		// action. Example: with a 5-minute minimum, a last action at 10:00 and actionExit at 10:03
		// gives 3 < 5, so nothing is saved.
		UserAction lastAction = wd.getLastAction();
		UserAction previousAction;
		if (lastAction == null || lastAction.equals(actionEntry) == false) {
			changedOk = true;
		} else {
			previousAction = wd.getPreviousAction();
			if (previousAction == null || previousAction.equals(actionExit) == false) {
				changedOk = true;
			} else {
				// the same actions again are only saved if started at least the configured minutes after the last action
				long timeDiff = actionExit.getCalendar().getTimeInMillis()
						- lastAction.getCalendar().getTimeInMillis();
				long minMilis = AppSettings.getInstance().getMinutesBetweenRepeats() * 60 * 1000;
				changedOk = (timeDiff >= minMilis);
			}
		}

		if (changedOk) {
			wd.addAction(actionExit);

			wd.saveAsync(this);

			WorkedTimeStore.getInstance().onWorkedDayChanged(this,
					actionExit);

			// After an end-of-day action, if the configured Wi‑Fi-off time of day is no longer
			// ahead, an alarm for AutoSwithOffEndDayBroadcastReceiver is set two minutes from now.
			if (ActionType.endDay == wd.getCurrentActionType()) {
				Date endDay = AppSettings.getInstance().getWifiOffAutoDate();
				if ( endDay != null && CalendarHelper.isTimeOfDayInFutureDate(endDay) == false) {
					this.scheduleEndDayStop();
				}
			}

			AlarmsManager.getInstance().updateAlarms(this);
		}
	}

	/**
	 * True only while this process holds a live instance, between onCreate and destroy or task
	 * removal; isServiceRunning asks ServiceUtils by class name instead.
	 */
	public static boolean isRunning() {
		return instance != null;
	}

	public static boolean isServiceRunning(Context context) {
		return ServiceUtils.isServiceRunning(
				WifiService.class.getName(), context);
	}

	/**
	 * Null when no service is alive or the zone is null, so callers must handle a missing
	 * listener.
	 */
	public static StateListener getZoneListener(WifiZone zone) {
		return instance != null ? instance.createZoneListener(zone) : null;
	}

	/**
	 * Writes one log entry per zone with its inside ratio, scan count and Wi‑Fi descriptions,
	 * starting a new line wherever the descriptions contain XXX.
	 */
	public static void logResults() {
		WifiService.wifiLogger.debug("WifiService", "updateResults()");

		for (WifiZone zone : BraleLioManager.getInstance().getZones()) {
			String text = "Results for Zone:%s [Inside Ratio: %d] (times scanned:%d)\n%s";

			String data = String.format(Locale.getDefault(), text, zone.getId(),
					zone.getInsideRatio(), zone.getTotalScans(),
					zone.getWifiDescriptions().toString()
							.replace("XXX", "\n")); // for clarity

			WifiService.wifiLogger.info("WifiService", data);
		}
	}

	/**
	 * A foreground-service start requires the service to call startForeground soon after starting,
	 * which onCreate does. Observers get TRUE after the attempt, whether or not it threw.
	 */
	public static void startService(Context context) {
		wifiLogger.debug("WifiService",
				"startWifiService() context:" + context.toString());
		try {
			ContextCompat.startForegroundService(context, new Intent(
					context, WifiService.class));
		} catch (Exception e) {
			wifiLogger.error("WifiService", "startWifiService() " + e);
			e.printStackTrace();
		}
		BraleLioManager.getInstance().notifyObservers(Boolean.TRUE);
	}

	/**
	 * Runs on the Timer thread through ScanTask, every 10 seconds while the service is alive.
	 */
	final void scanWifiNetworks() {
		wifiLogger.debug("WifiService", "addWifiFounds()");

		// Without a Wi‑Fi service, a silent notification under the same id as the foreground
		// notification reports it, and no scan is made.
		if (wifiManager == null) {
			Intent intent = createLaunchIntent(this); // intent to be launched when user tap on the notification
			int icon = android.R.drawable.ic_dialog_alert;

			String topText = getString(R.string.app_name);
			String bottomText = getString(R.string.noWifiHardwareAvailable);
			int noti_id = 1122867;

			NotificationHelper.getInstance().showSilentNotification(this, noti_id,
					topText, bottomText, intent, icon);

			return;
		} else {
			// With Wi‑Fi off, the flag is updated and this tick is skipped; the timer keeps
			// running and tries again on the next tick.
			wifiEnabled = wifiManager.isWifiEnabled();
			if (!wifiEnabled) {
				wifiLogger.error("WifiService",
						"addWifiFounds() setWifiEnabled(true) fails. WIFI is OFF!!");
				return;
			}
		}

		// Holds the same monitor as onDestroy and onTaskRemoved, so a scan cannot register a
		// receiver after teardown has unregistered the receivers and cleared instance; instance !=
		// this then ends the scan.
		synchronized (this) {
			if (instance != this) {
				return;
			}
			try {
				// Throws if the receiver is not registered; the exception is caught so a fresh
				// receiver is still registered.
				this.unregisterReceiver(scanReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}

			scanReceiver = new ScanResultsReceiver();
			this.registerReceiver(scanReceiver, new IntentFilter(
					WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		}

		if (wifiManager.startScan() == false) {
			wifiLogger.debug("WifiService",
					"addWifiFounds() startScan return false");
		}

		// Check the battery every 10 scans
		this.scanCount++;
		// With the 10-second timer period, this checks the battery about every 100 seconds.
		if ((this.scanCount % 10) == 0) {
			this.checkBatteryLevel();
		}

	}

	public static void stopService(Context context) {
		wifiLogger.debug("WifiService",
				"stopWifiService() context:" + context.toString());

		try {
			context.stopService(new Intent(context,
					WifiService.class));
		} catch (Exception e) {
			wifiLogger.error("WifiService", "stopWifiService() " + e);
			e.printStackTrace();
		}

		BraleLioManager.getInstance().notifyObservers(Boolean.FALSE);

	}

	/**
	 * Posts the state notification under the foreground id and returns it. The text is the label
	 * of today's last action, or the service-started message when there is no day or no action,
	 * and the icon follows that action's type. The store is loaded first if needed, and a load
	 * failure is only logged.
	 */
	public static Notification buildNotification(Context context) {

		if (! WorkedTimeStore.getInstance().isLoaded() ) {
			try {
				WorkedTimeStore.getInstance().loadFromSources(context);
			} catch (Exception e) {
				wifiLogger.error("WifiService", e.getMessage());
			}
		}

		Notification notification = null;
		int noti_id = 1122867;
		ActionType at = null;

		WorkedDay wd = WorkedTimeStore.getInstance().getTodayWorkedDay(null);

		if (wd != null) {
			UserAction action = wd.getLastAction();
			if (action != null) {
				at = action.getActionType();
			}

			String ticker = action != null ? action.getLabel(context) : context.getString(R.string.wifiServiceStarted);
			
			notification = NotificationHelper
				.getInstance().showSilentNotification(
						context,
						noti_id,
						context.getString(R.string.app_name),
						ticker,
						createLaunchIntent(context),
						getStateIcon(at));
		} else {
			notification = NotificationHelper
				.getInstance().showSilentNotification(
						context,
						noti_id,
						context.getString(R.string.app_name),
						context.getString(R.string.wifiServiceStarted),
						createLaunchIntent(context),
						getStateIcon(null));
		}
		
		return notification;
	}

	/**
	 * 4478310 is the battery-low notification id. The PendingIntent matches the one built in
	 * scheduleBatteryLowStop, so that alarm is cancelled.
	 */
	private void cancelBatteryLowStop() {

		final int noti_id = 4478310;
		NotificationHelper.getInstance().cancelNotification(this, noti_id);

		PendingIntent pendingIntent;
		AlarmManager alarmManager;
		Intent intent;

		intent = new Intent(this, AutoSwithOffBatteryLowBroadcastReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(this, 234324244, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

		if (pendingIntent != null && alarmManager != null) {
			alarmManager.cancel(pendingIntent);
		}
	}

	private static Intent createLaunchIntent(Context context) {
		Intent intent = new Intent(context,
				SplashActivity.class);
		intent.putExtra("loadAd", false);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}

	/**
	 * Compares the battery level with the configured limit and schedules or cancels the
	 * low-battery stop. Example: level 12 of scale 100 gives 12%; below a limit of 15 while not
	 * charging, the stop is scheduled once.
	 */
	private void checkBatteryLevel() {
		wifiLogger.debug("WifiService", "checkBatteryLevel()");

		// With a null receiver, registerReceiver returns the last battery broadcast without
		// registering anything.
		Intent ibattery = registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		// Only BATTERY_STATUS_CHARGING counts as charging.
		boolean charging = ibattery.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING;

		int level = ibattery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = ibattery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		float batLevel = level / (float) scale;
		float percent = (batLevel * 100);

		wifiLogger.debug("WifiService", "checkBatteryLevel() level at "
				+ percent);

		if (charging == false
				&& percent < AppSettings.getInstance().getBatteryLimitWifiOn()) {
			wifiLogger.debug("WifiService",
					"checkBatteryLevel() level lower than limit");

			if (!this.stoppedForLowBattery) { // first time detection.
				this.scheduleBatteryLowStop();
				this.stoppedForLowBattery = true;
			}
		} else {
			// Charging, or a level back at or above the limit, cancels any pending stop and its
			// notification and allows detection again.
			this.cancelBatteryLowStop();
			this.stoppedForLowBattery = false;
		}
	}

	/**
	 * Gives every non-null zone a new listener bound to this instance, so zone changes reach the
	 * current service.
	 */
	private void refreshZoneListeners() {
		
		for (WifiZone zone : BraleLioManager.getInstance().getZones()) {
			if (zone != null) {
				zone.setListener(this.createZoneListener(zone));
			}
		}
	}

	/**
	 * Shows a lights notification and sets a one-shot alarm five minutes ahead for
	 * AutoSwithOffBatteryLowBroadcastReceiver; the 5 passed into the message matches that delay.
	 */
	private void scheduleBatteryLowStop() {
		Log.d("WifiService", "stopServiceAutomaticallyBaterryLow()");

		// Create message
		String messageBatterLow = String.format(Locale.getDefault(),
				getString(R.string.wifiOffBatteryLow),
				5);

		final int noti_id = 4478310;

		// Create extras for notification
		int lightColor = getResources().getColor(R.color.notiLights);
		String uriAlarm = AppSettings.getInstance().getAlarmsSound();
		Intent intent = createLaunchIntent(this); // intent to be launched when user tap on the notification

		// Show notification and lights
		NotificationHelper.getInstance().showLightsNotification(this,
				getString(R.string.app_name), messageBatterLow,
				noti_id, uriAlarm, intent, lightColor,
				R.mipmap.ic_launcher, null, NotificationChannelType.autodetection_wifi);

		PendingIntent pendingIntent;
		AlarmManager alarmManager;
		Intent intentAlarm;

		intentAlarm = new Intent(this, AutoSwithOffBatteryLowBroadcastReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(this, 234324244, intentAlarm,
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		if (pendingIntent != null && alarmManager != null) {
			// 5 minutes is 300000 ms, computed as a double and cast back to long when added to the
			// current time.
			double interval = 5 * 60 * 1000;
			alarmManager.set(AlarmManager.RTC_WAKEUP, (long)
					(System.currentTimeMillis() + interval), pendingIntent);
			wifiLogger.debug("WifiService",
					"stopServiceAutomaticallyBaterryLow() for next mins: 5");
		} else {
			wifiLogger
					.error("WifiService",
							"stopServiceAutomaticallyBaterryLow(): Error creation alarm. Intent or pendingIntent is null");
		}
	}

	/**
	 * One-shot alarm that fires AutoSwithOffEndDayBroadcastReceiver.
	 */
	private void scheduleEndDayStop() {
		Log.d("WifiService", "stopServiceAutomaticallyEndDay()");

		PendingIntent pendingIntent;
		AlarmManager alarmManager;
		Intent intent;

		intent = new Intent(this, AutoSwithOffEndDayBroadcastReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(this, 234324244, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		if (pendingIntent != null && alarmManager != null) {
			// Setting the alarm again for the same PendingIntent replaces the earlier one, so each
			// new end-of-day action moves the stop to two minutes after it.
			long twoMins = 2 * 60 * 1000;
			alarmManager.set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + twoMins, pendingIntent);
			wifiLogger.debug("WifiService",
					"stopServiceAutomaticallyEndDay() for next mins: 2");
		} else {
			wifiLogger
					.error("WifiService",
							"stopServiceAutomaticallyEndDay(): Error creation alarm. Intent or pendingIntent is null");
		}
	}

	/**
	 * Returns null for a null zone; each call makes a new listener.
	 */
	protected StateListener createZoneListener(WifiZone zone) {
		if (zone == null) {
			return null;
		} else {
			return new ZoneStateListener(this, zone);
		}
	}

	@Override
	public void onLowMemory() {
		WifiService.wifiLogger.debug("WifiService", "onLowMemory()");
		super.onLowMemory();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// We don't provide binding, so return null
		wifiLogger.debug("WifiService", "onBind()");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		wifiLogger.debug("WifiService", "onCreate()");

		// Set before the receivers and timer exist, so the first scan, which the timer runs at
		// once, passes the instance check in scanWifiNetworks.
		instance = this;
		this.scanCount = 0;
		this.stoppedForLowBattery = false;

		wifiManager = (WifiManager) this.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);

		if (wifiManager != null) {
			// Asks for Wi‑Fi to be switched on at start; scans are skipped for as long as it stays
			// off.
			wifiManager.setWifiEnabled(true);
		}

		scanReceiver = new ScanResultsReceiver();
		this.registerReceiver(scanReceiver, new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

		// This receiver is to determine if the user enabled/disabled WIFI
		wifiStateReceiver = new WifiStateReceiver();
		this.registerReceiver(wifiStateReceiver, new IntentFilter(
			WifiManager.WIFI_STATE_CHANGED_ACTION));

		this.refreshZoneListeners();

		wifiLogger.debug("WifiService", "Wifi Loaded: ");

		WifiService.logResults();

		timer = new Timer();

		// With a delay of 0 and a period of 10000 ms, the first scan runs right away on the timer
		// thread and then every 10 seconds at a fixed rate, so late ticks run in quick succession
		// to catch up.
		timer.scheduleAtFixedRate(this.scanTask, 0, 10000L);

		wakeLock = null;
		try {
			powerManager = (PowerManager) this
					.getSystemService(this.POWER_SERVICE);
			if (powerManager != null) {
				// A partial wake lock keeps the CPU running while the screen is off; the 12-hour
				// timeout releases it at the latest then.
				wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.example:wifiService");
				if (wakeLock != null) {
					wakeLock.acquire(12 * 60 * 60 * 1000);
				}
			}
		} catch (Exception e) {
			Log.e("WifiService", "onCreate() exception: " + e.getMessage());
		}

		// Put service on foreground; the state notification that onDestroy posted is cleared first,
		// or an unchanged one would not be built again
		NotificationHelper.getInstance().cancelNotification(this, 1122867);
		startForeground(1122867, buildNotification(this));
	}

    /**
     * Runs the same teardown as onDestroy when the app's task is removed: it releases the wake
     * lock, stops the timer, unregisters the receivers and clears instance, then refreshes the
     * notification.
     */
    @Override
    @SuppressLint("NewApi")
    public void onTaskRemoved(Intent rootIntent) {
		wifiLogger.debug("WifiService", "onTaskRemoved()");

		try {
			// Throws if the lock is null or already released; the exception is caught so teardown
			// continues.
			wakeLock.release();
		} catch (Exception e) {
			Log.e("WifiService", "onDestroy() exception: " + e.getMessage());
		}

		// Stops further ScanTask runs; a cancelled Timer cannot be reused, so each onCreate makes
		// a new one.
		this.timer.cancel();
		
		synchronized (this) {
			try {
				this.unregisterReceiver(scanReceiver);
				this.unregisterReceiver(wifiStateReceiver);
			} catch (Exception e) {
				wifiLogger
						.error("WifiService", "onDestroy() ERROR unregistering receiver Wifi Service");
			}
			
			instance = null;
		}
		
		// Posts the notification again with today's latest action once instance has been cleared.
		buildNotification(this);
		
        super.onTaskRemoved(rootIntent);
    }
    
    /**
     * Same steps, in the same order, as onTaskRemoved.
     */
    @Override
	public void onDestroy() {
		wifiLogger.debug("WifiService", "onDestroy()");

		try {
			wakeLock.release();
		} catch (Exception e) {
			Log.e("WifiService", "onDestroy() exception: " + e.getMessage());
		}

		this.timer.cancel();
		
		synchronized (this) {
			try {
				this.unregisterReceiver(scanReceiver);
				this.unregisterReceiver(wifiStateReceiver);
			} catch (Exception e) {
				wifiLogger
						.error("WifiService", "onDestroy() ERROR unregistering receiver Wifi Service");
			}
			
			instance = null;
		}
		
		buildNotification(this);

		super.onDestroy();
	}

	/**
	 * START_STICKY asks the system to recreate the service after it is killed, possibly with a
	 * null intent; all setup happens in onCreate.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		wifiLogger.debug("WifiService", "onStartCommand() start id " + startId
				+ ": " + intent + ", falgs:" + flags);

		return START_STICKY;
	}
}
