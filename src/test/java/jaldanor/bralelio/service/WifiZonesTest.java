package jaldanor.bralelio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import app.model.UserAction;
import app.settings.AppSettings;
import jaldanor.bralelio.detect.BraleLioManager;
import jaldanor.bralelio.detect.WifiZone;
import jaldanor.bralelio.detect.WifiZoneBig;
import jaldanor.bralelio.view.BraleLioSelectorActivity;
import jaldanor.bralelio.view.WifiZoneCreationActivity;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.AppRun;
import jaldanor.timeWorked.receivers.AutoSwithOffBatteryLowBroadcastReceiver;
import jaldanor.timeWorked.receivers.AutoSwithOffEndDayBroadcastReceiver;
import jaldanor.timeWorked.view.activities.BaseActivity;
import jaldanor.timeWorked.view.activities.MainActivity;
import jaldanor.timeWorked.view.activities.PreferencesActivity;

@RunWith(RobolectricTestRunner.class)
public class WifiZonesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<WifiService> service;

    @Before
    public void setUp() throws Exception {
        AppRun.resetState();
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    /** Job 23: from the drawer a zone is trained on five networks and saved; later scans check the day in and out. */
    @Test
    public void wifiZoneIsTrainedSavedAndChecksTheDayInAndOut() throws Exception {
        MainActivity main = AppRun.start();
        MainActivity.navigateTo(main, R.id.nav_manage_zones_wifi, null, false);
        AppRun.idle();
        action(main, "primaryFab").performClick();
        WifiZoneCreationActivity edit = AppRun.open(WifiZoneCreationActivity.class, AppRun.nextStarted(main));
        pickType(edit, R.id.wzc_layoutDayEventViewerIn, 0); // working
        pickType(edit, R.id.wzc_layoutDayEventViewerOut, 6); // end of day
        edit.findViewById(R.id.wzc_buttonDetectionSmallZone).performClick();
        service = Robolectric.buildService(WifiService.class, shadowOf(edit).getNextStartedService()).create();
        scans(-50, 10);
        edit.findViewById(R.id.wzc_buttonDetectionSmallZone).performClick(); // ten scans: detection ends
        AppRun.idle();
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        assertEquals("5", query("SELECT COUNT(*) FROM WifiSignal"));
        assertEquals("working,endDay", query("SELECT group_concat(eWorkingState) FROM (SELECT * FROM WifiZoneUserAction ORDER BY bInAction DESC)"));
        scans(-50, 1);
        AppRun.idleUntil(() -> "working".equals(query("SELECT group_concat(eWorkingState) FROM UserAction")));
        scans(0, 4);
        AppRun.idleUntil(() -> "working,endDay".equals(query("SELECT group_concat(eWorkingState) FROM UserAction")));
    }

    /** Job 23 from the settings' zones page: settings, service switch, the limit (unpaid), removal, an edit. */
    @Test
    public void zonesPageSettingsSwitchLimitRemovalAndEdit() throws Exception {
        storeZone("Home", false);
        storeZone("Office", false);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity start = AppRun.start();
        MainActivity.navigateTo(start, R.id.nav_settings, null, false);
        PreferencesActivity settings = AppRun.open(PreferencesActivity.class, AppRun.nextStarted(start));
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        fragment.findPreference("braleLioManager").performClick(fragment.getPreferenceScreen());
        BraleLioSelectorActivity main = AppRun.open(BraleLioSelectorActivity.class, AppRun.nextStarted(settings));
        action(main, "secondaryFab").performClick();
        assertEquals(R.xml.preference_wifi_zones, shadowOf(main).getNextStartedActivity().getIntExtra(PreferencesActivity.EXTRA_XML_RES, 0));

        main.invalidateOptionsMenu();
        AppRun.idle();
        View toggle = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.MnuOpcServiceStatus).getActionView();
        toggle.performClick(); // on
        assertTrue(((CompoundButton) toggle).isChecked());
        assertEquals(WifiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        action(main, "primaryFab").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the limit: buy, unpaid
        AppRun.idle();
        assertEquals(2, AppSettings.getInstance().getNumBraleLioLimit());
        assertNull(shadowOf(main).getNextStartedActivity());

        View row = row(main.findViewById(R.id.list), 0);
        String removed = ((TextView) row.findViewById(R.id.textView_name)).getText().toString();
        row.findViewById(R.id.imageButton_options).performClick();
        AppRun.idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.remove));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idleUntil(() -> "1".equals(query("SELECT COUNT(*) FROM WifiZone")));
        assertNull(BraleLioManager.getInstance().getZone(removed));

        row(main.findViewById(R.id.list), 0).performClick(); // edit the other zone's time window
        WifiZoneCreationActivity edit = AppRun.open(WifiZoneCreationActivity.class, AppRun.nextStarted(main));
        edit.findViewById(R.id.wzc_buttonDtFrom).performClick();
        TimePickerDialog from = (TimePickerDialog) ShadowDialog.getLatestDialog();
        from.updateTime(8, 0);
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        edit.onBackPressed();
        assertEquals("28800000", query("SELECT iTimeActivation FROM WifiZone"));
    }

    /** Job 24: the switch-on time set in the settings starts the service, whose scans check in a day not stored yet; WiFi off, the end of day, a low battery stop it. */
    @Test
    public void dailySwitchOnChecksInAndTheReceiversStopTheService() throws Exception {
        storeZone("Office", false);
        AppRun.resetState(); // the service loads the zone from the database
        PreferencesActivity prefs = AppRun.open(PreferencesActivity.class,
                new Intent(app, PreferencesActivity.class).putExtra(PreferencesActivity.EXTRA_XML_RES, R.xml.preference_wifi_zones));
        PreferenceFragment fragment = (PreferenceFragment) prefs.getFragmentManager().findFragmentById(android.R.id.content);
        fragment.findPreference("timeWifiSwithOnAuto").performClick(fragment.getPreferenceScreen());
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        alarm.operation.send();
        AppRun.idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WifiService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(WifiService.class, started).create();
        assertNull(query("SELECT sID FROM Day"));
        scans(-50, 7);
        AppRun.idleUntil(() -> "working".equals(query("SELECT eWorkingState FROM UserAction JOIN Day ON sDayId = sID")));

        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        AppRun.idle();
        assertNotNull(shadowOf(app).getNextStoppedService());
        new AutoSwithOffEndDayBroadcastReceiver().onReceive(app, new Intent());
        assertNotNull(shadowOf(app).getNextStoppedService());
        new AutoSwithOffBatteryLowBroadcastReceiver().onReceive(app, new Intent());
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4478310));
    }

    /** Job 24: every tenth scan checks the battery: below the limit a stop is set; charging cancels it. */
    @Test
    public void lowBatteryStopIsSetAndCancelledWhenCharging() {
        service = Robolectric.buildService(WifiService.class).create();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING);
        for (int i = 0; i < 20 && shadowOf(alarms).getScheduledAlarms().isEmpty(); i++) service.get().scanWifiNetworks();
        ScheduledAlarm stop = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AutoSwithOffBatteryLowBroadcastReceiver.class.getName(),
                shadowOf(stop.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(stop.triggerAtTime > System.currentTimeMillis() + 4 * 60 * 1000);
        battery(20, BatteryManager.BATTERY_STATUS_CHARGING);
        for (int i = 0; i < 20 && !shadowOf(alarms).getScheduledAlarms().isEmpty(); i++) service.get().scanWifiNetworks();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    /** Zones read back from the database, normal and big, still read inside on their networks. */
    @Test
    public void storedZonesStillDetectAfterLoading() throws Exception {
        storeZone("Office", false);
        storeZone("Campus", true);
        AppRun.resetState();
        BraleLioManager.getInstance().load(app);
        assertTrue(BraleLioManager.getInstance().getZone("Campus") instanceof WifiZoneBig);
        for (int i = 0; i < 8; i++) BraleLioManager.getInstance().onScanResults(networks(-50));
        for (WifiZone zone : BraleLioManager.getInstance().getZones()) assertTrue(zone.getId(), zone.getInsideRatio2() > 75);
    }

    private void battery(int level, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    /** A zone trained as the editor does on five networks, in action working, out action end of day, saved. */
    private void storeZone(String id, boolean big) {
        WifiZone zone = big ? new WifiZone(id).toBigZone() : new WifiZone(id);
        zone.setOnInAction(new UserAction(new Date(), UserAction.ActionType.working));
        zone.setOnOutAction(new UserAction(new Date(), UserAction.ActionType.endDay));
        zone.setActive(true);
        for (int i = 0; i < 10; i++) zone.onScanResults(networks(-50));
        zone.setActive(false);
        BraleLioManager.getInstance().addZone(zone);
        assertTrue(BraleLioManager.getInstance().save(app, false));
    }

    private static List<ScanResult> networks(int level) {
        List<ScanResult> results = new ArrayList<>();
        for (int i = 0; level < 0 && i < 5; i++) {
            results.add(ShadowScanResult.newInstance("net" + i, "00:00:00:00:00:0" + i, "", level, 2412));
        }
        return results;
    }

    /** Scans as the device delivers them (no networks for level 0), each awaited. */
    private void scans(int level, int count) {
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(networks(level));
        for (int i = 0; i < count; i++) {
            int before = BraleLioManager.getInstance().getZones().get(0).getTotalScans();
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            AppRun.idleUntil(() -> BraleLioManager.getInstance().getZones().get(0).getTotalScans() > before);
        }
    }

    /** Picks an action type from the action row's type picker. */
    public static void pickType(Activity activity, int row, int position) {
        ViewGroup rows = activity.findViewById(row);
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.dec_imageButtonAction).performClick();
        AppRun.idle();
        row(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class, null), position).performClick();
        AppRun.idle();
    }

    /** A list row, once the list is laid out. */
    public static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void click(View root, String text) {
        find(root, TextView.class, text).performClick();
        AppRun.idle();
    }

    public static <T extends View> T find(View view, Class<T> cls, String text) {
        if (cls.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return cls.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls, text);
            if (found != null) return found;
        }
        return null;
    }

    /** The toolbar action (primaryFab or secondaryFab) that the shown page set. */
    public static View action(BaseActivity activity, String name) throws Exception {
        java.lang.reflect.Field field = BaseActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (View) field.get(activity);
    }

    public static String query(String sql) {
        String path = RuntimeEnvironment.getApplication().getDatabasePath("WorkedTimeDB").getPath();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery(sql, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            db.close();
        }
    }
}
