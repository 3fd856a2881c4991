/*
 * Drives the app under Robolectric through the WiFi zone flows: training and saving a zone in the
 * editor, the zones page with its limit and removal, the daily switch-on alarm and the receivers
 * that stop WifiService, the battery check, and reading zones back from the database. Scans are
 * simulated by setting the WifiManager shadow's results and broadcasting
 * SCAN_RESULTS_AVAILABLE_ACTION, and most assertions read the database through query.
 * AppRun.resetState runs before each test and AppRun.finish after it, and the service field
 * carries any service a test builds on to tearDown.
 */
package jaldanor.bralelio.service;

import static jaldanor.timeWorked.AppRun.find;
import static jaldanor.timeWorked.AppRun.option;
import static jaldanor.timeWorked.AppRun.press;
import static jaldanor.timeWorked.AppRun.query;
import static jaldanor.timeWorked.AppRun.row;
import static jaldanor.timeWorked.AppRun.toolbarAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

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

import app.CalendarHelper;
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
    public void tearDown() throws Exception {
        AppRun.finish();
        // JUnit makes a new instance for each test, so this field starts null and only tests that
        // built a service destroy one here, keeping it from outliving its test.
        if (service != null) service.destroy();
    }

    /** Job 23: from the drawer a zone is trained on five networks and saved; later scans check the day in and out. */
    @Test
    public void wifiZoneIsTrainedSavedAndChecksTheDayInAndOut() throws Exception {
        MainActivity main = AppRun.start();
        MainActivity.navigateTo(main, R.id.nav_manage_zones_wifi, null, false);
        // Idling runs the pending work of the navigation, so the toolbar's add action exists
        // before it is clicked.
        AppRun.idle();
        toolbarAction(main, R.drawable.ic_add_white_24dp).performClick();
        WifiZoneCreationActivity edit = AppRun.open(WifiZoneCreationActivity.class, AppRun.nextStarted(main));
        // Positions 0 and 6 of the type picker give the working and end-of-day types that the
        // query at the end of this test reads back.
        pickType(edit, R.id.wzc_layoutDayEventViewerIn, 0); // working
        pickType(edit, R.id.wzc_layoutDayEventViewerOut, 6); // end of day
        edit.findViewById(R.id.wzc_buttonDetectionSmallZone).performClick();
        // The first detection click asks for WifiService; building it from that started intent
        // gives the scan broadcasts a live service to reach.
        service = Robolectric.buildService(WifiService.class, shadowOf(edit).getNextStartedService()).create();
        // Ten scans of the five networks net0 to net4 at -50 dBm train the zone.
        scans(-50, 10);
        edit.findViewById(R.id.wzc_buttonDetectionSmallZone).performClick(); // ten scans: detection ends
        AppRun.idle();
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        // One WifiSignal row is stored per trained network, so five networks give 5 rows, not one
        // per scan (50).
        assertEquals("5", query("SELECT COUNT(*) FROM WifiSignal"));
        // Ordering by bInAction descending lists the in action first, so the expected string reads
        // in, then out.
        assertEquals("working,endDay", query("SELECT group_concat(eWorkingState) FROM (SELECT * FROM WifiZoneUserAction ORDER BY bInAction DESC)"));
        // Once the zone is saved, a single scan of the trained networks writes the working
        // check-in.
        scans(-50, 1);
        AppRun.idleUntil(() -> "working".equals(query("SELECT group_concat(eWorkingState) FROM UserAction")));
        // Four scans with no networks (level 0 builds an empty list) add the end-of-day check-out.
        scans(0, 4);
        AppRun.idleUntil(() -> "working,endDay".equals(query("SELECT group_concat(eWorkingState) FROM UserAction")));
    }

    /** Job 23 from the settings' zones page: settings, service switch, the limit (unpaid), removal, an edit. */
    @Test
    public void zonesPageSettingsSwitchLimitRemovalAndEdit() throws Exception {
        // Two stored zones already meet the unpaid limit of 2 asserted below.
        storeZone("Home", false);
        storeZone("Office", false);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity start = AppRun.start();
        PreferencesActivity settings = AppRun.openSettings(start);
        AppRun.clickPreference(settings, "braleLioManager");
        BraleLioSelectorActivity main = AppRun.open(BraleLioSelectorActivity.class, AppRun.nextStarted(settings));
        toolbarAction(main, R.drawable.ic_settings_darkgray_20dp).performClick();
        // An XML resource of 0 would mean the settings action started PreferencesActivity without
        // the extra.
        assertEquals(R.xml.preference_wifi_zones, shadowOf(main).getNextStartedActivity().getIntExtra(PreferencesActivity.EXTRA_XML_RES, 0));

        // Rebuilding the menu and idling makes the service switch's action view available on the
        // toolbar menu.
        main.invalidateOptionsMenu();
        AppRun.idle();
        View toggle = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.MnuOpcServiceStatus).getActionView();
        toggle.performClick(); // on
        assertTrue(((CompoundButton) toggle).isChecked());
        // Turning the switch on starts WifiService.
        assertEquals(WifiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        toolbarAction(main, R.drawable.ic_add_white_24dp).performClick();
        // Confirming the limit dialog leads to buying; with no paid SKUs the limit stays 2 and no
        // editor opens.
        press(DialogInterface.BUTTON_POSITIVE); // the limit: buy, unpaid
        assertEquals(2, AppSettings.getInstance().getNumBraleLioLimit());
        assertNull(shadowOf(main).getNextStartedActivity());

        View row = row(main.findViewById(R.id.list), 0);
        // The first row's name is read before removal, because afterwards row 0 shows the other
        // zone.
        String removed = ((TextView) row.findViewById(R.id.textView_name)).getText().toString();
        option(row, main.getString(R.string.remove));
        press(DialogInterface.BUTTON_POSITIVE);
        // Removal is awaited until the WifiZone table holds one row; only then is the manager
        // expected to have dropped the removed id.
        AppRun.idleUntil(() -> "1".equals(query("SELECT COUNT(*) FROM WifiZone")));
        assertNull(BraleLioManager.getInstance().getZone(removed));

        row(main.findViewById(R.id.list), 0).performClick(); // edit the other zone's time window
        WifiZoneCreationActivity edit = AppRun.open(WifiZoneCreationActivity.class, AppRun.nextStarted(main));
        edit.findViewById(R.id.wzc_buttonDtFrom).performClick();
        TimePickerDialog from = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 8:00 is 8 × 3,600,000 = 28,800,000 ms after midnight, the value then stored in
        // iTimeActivation.
        from.updateTime(8, 0);
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        edit.onBackPressed();
        assertEquals("28800000", query("SELECT iTimeActivation FROM WifiZone"));
    }

    /** Job 24: the switch-on time set in the settings starts the service, whose scans check in a day not stored yet; WiFi off, the end of day, a low battery stop it. */
    @Test
    public void dailySwitchOnChecksInAndTheReceiversStopTheService() throws Exception {
        storeZone("Office", false);
        // Clearing the in-memory state after storing means the service has to read the zone from
        // the database.
        AppRun.resetState(); // the service loads the zone from the database
        PreferencesActivity prefs = AppRun.open(PreferencesActivity.class,
                new Intent(app, PreferencesActivity.class).putExtra(PreferencesActivity.EXTRA_XML_RES, R.xml.preference_wifi_zones));
        AppRun.clickPreference(prefs, "timeWifiSwithOnAuto");
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // Sending the alarm's PendingIntent by hand does what the alarm manager would at the set
        // time.
        alarm.operation.send();
        AppRun.idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WifiService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(WifiService.class, started).create();
        // The empty result shows no Day row is stored before the scans.
        assertEquals("", query("SELECT sID FROM Day"));
        scans(-50, 7);
        // The join on sDayId checks that the working check-in belongs to a Day row the scans
        // created.
        AppRun.idleUntil(() -> "working".equals(query("SELECT eWorkingState FROM UserAction JOIN Day ON sDayId = sID")));

        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // Switching WiFi off and broadcasting the state change stops the service; each stop is
        // taken from the shadow in turn.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        AppRun.idle();
        assertNotNull(shadowOf(app).getNextStoppedService());
        // The end-of-day and low-battery receivers are called directly with empty intents, and
        // each stops the service again.
        new AutoSwithOffEndDayBroadcastReceiver().onReceive(app, new Intent());
        assertNotNull(shadowOf(app).getNextStoppedService());
        new AutoSwithOffBatteryLowBroadcastReceiver().onReceive(app, new Intent());
        assertNotNull(shadowOf(app).getNextStoppedService());
        // The low-battery stop also posts a notification under this id.
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4478310));
        // Each round destroys the controller's service and builds a new one from the same start
        // intent, and isRunning must read true after each create.
        for (int i = 0; i < 2; i++) { // stopped, it starts again in the same process
            service.destroy();
            service = Robolectric.buildService(WifiService.class, started).create();
            assertTrue(WifiService.isRunning());
        }
    }

    /** Job 24: every tenth scan checks the battery: below the limit a stop is set; charging cancels it. */
    @Test
    public void lowBatteryStopIsSetAndCancelledWhenCharging() {
        // Built without a start intent, the service is driven by calling scanWifiNetworks
        // directly.
        service = Robolectric.buildService(WifiService.class).create();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Level 20 on a scale of 100 is 20 %, while discharging.
        battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Scans stop at the first scheduled alarm, at most 20, which covers two tenth-scan checks.
        for (int i = 0; i < 20 && shadowOf(alarms).getScheduledAlarms().isEmpty(); i++) service.get().scanWifiNetworks();
        ScheduledAlarm stop = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AutoSwithOffBatteryLowBroadcastReceiver.class.getName(),
                shadowOf(stop.operation).getSavedIntent().getComponent().getClassName());
        // The stop is set more than four minutes (240,000 ms) ahead of now.
        assertTrue(stop.triggerAtTime > System.currentTimeMillis() + 4 * 60 * 1000);
        battery(20, BatteryManager.BATTERY_STATUS_CHARGING);
        // While charging, scans run until the scheduled stop is cancelled, again at most 20.
        for (int i = 0; i < 20 && !shadowOf(alarms).getScheduledAlarms().isEmpty(); i++) service.get().scanWifiNetworks();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    /** Zones read back from the database, normal and big, still read inside on their networks. */
    @Test
    public void storedZonesStillDetectAfterLoading() throws Exception {
        storeZone("Office", false);
        storeZone("Campus", true);
        // Clearing memory makes load read both zones back from the database.
        AppRun.resetState();
        BraleLioManager.getInstance().load(app);
        assertTrue(BraleLioManager.getInstance().getZone("Campus") instanceof WifiZoneBig);
        // Eight scans of the five trained networks at -50 dBm.
        for (int i = 0; i < 8; i++) BraleLioManager.getInstance().onScanResults(networks(-50));
        // The zone id is the assertion message, naming any zone whose inside ratio stayed at 75 or
        // less.
        for (WifiZone zone : BraleLioManager.getInstance().getZones()) assertTrue(zone.getId(), zone.getInsideRatio() > 75);
    }

    private void battery(int level, int status) {
        // The broadcast is sticky, so the intent with this level, scale and status is still
        // delivered to code that registers for it afterwards.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    /** A zone trained as the editor does on five networks, in action working, out action end of day, saved. */
    private void storeZone(String id, boolean big) {
        // toBigZone makes the big kind of zone, which loading later returns as WifiZoneBig.
        WifiZone zone = big ? new WifiZone(id).toBigZone() : new WifiZone(id);
        zone.setOnInAction(new UserAction(new Date(), UserAction.ActionType.working));
        zone.setOnOutAction(new UserAction(new Date(), UserAction.ActionType.endDay));
        zone.setActive(true);
        // Ten scans of five networks at -50 dBm train the zone while it is active, as detection
        // does in the first test.
        for (int i = 0; i < 10; i++) zone.onScanResults(networks(-50));
        zone.setActive(false);
        BraleLioManager.getInstance().addZone(zone);
        assertTrue(BraleLioManager.getInstance().save(app, false));
    }

    /**
     * Any negative level gives five results, net0 to net4 with BSSIDs ending 0 to 4, at that level
     * on 2412 MHz; for 0 or above the loop never runs and the list is empty, meaning no networks
     * in range.
     */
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
            // The first zone's scan count is read before each broadcast and awaited to rise, so
            // each scan is handled before the next is sent; at least one zone must be loaded.
            int before = BraleLioManager.getInstance().getZones().get(0).getTotalScans();
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            AppRun.idleUntil(() -> BraleLioManager.getInstance().getZones().get(0).getTotalScans() > before);
        }
    }

    /** Picks an action type from the action row's type picker. */
    public static void pickType(Activity activity, int row, int position) {
        ViewGroup rows = activity.findViewById(row);
        // The last child is the newest action row, and its action button opens the type picker
        // dialog.
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.dec_imageButtonAction).performClick();
        AppRun.idle();
        // The picker's RecyclerView is found in the latest dialog's window, and its row at the
        // given position is clicked.
        row(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class, null), position).performClick();
        AppRun.idle();
    }

    /** Job 23's time window is compared with the local time of day: 9:00 in New York is 9 h. */
    @Test
    public void timeOfDayIsLocal() {
        Calendar nine = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
        // clear() zeroes every field first, so seconds and milliseconds do not carry over from the
        // current time.
        nine.clear();
        nine.set(2024, Calendar.JANUARY, 15, 9, 0);
        // 9 × 3,600,000 = 32,400,000 ms, measured in the calendar's own zone rather than the JVM
        // default.
        assertEquals(9 * 3600000L, CalendarHelper.getTimeOfDayMillis(nine));
    }
}
