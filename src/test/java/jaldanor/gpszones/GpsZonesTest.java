/*
 * Robolectric tests of the GPS zones: creating a zone through the place picker with a project for
 * its check-in, the limit and deactivation from the zones list, and the alarm receivers that check
 * the location setting and register the geofences again. Geofence transitions are injected with
 * LocationServices.GeofencingApi.sendTransition, and scheduled alarms are sent by hand through
 * fire. Before each test the state is reset, fine location is granted and location is switched on;
 * after it AppRun.finish runs.
 */
package jaldanor.gpszones;

import static jaldanor.timeWorked.AppRun.option;
import static jaldanor.timeWorked.AppRun.query;
import static jaldanor.timeWorked.AppRun.row;
import static jaldanor.timeWorked.AppRun.toolbarAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.ViewGroup;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationServices;
import com.google.android.libraries.places.compat.ui.PlacePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import app.midavo.MidaVoManager;
import app.midavo.WorkedZoneGeofence;
import app.settings.AppSettings;
import app.settings.ProjectManager;
import jaldanor.gpszones.receivers.GeofencingBroadcastReceiver;
import jaldanor.gpszones.receivers.GeofencingCheckBroadcastReceiver;
import jaldanor.gpszones.receivers.GeofencingRecoverBroadcastReceiver;
import jaldanor.gpszones.view.GpsZoneCreationActivity;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.AppRun;
import jaldanor.timeWorked.view.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class GpsZonesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void finish() throws Exception {
        AppRun.finish();
    }

    @Before
    public void setUp() throws Exception {
        AppRun.resetState();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Location starts on in every test; checkAndRecoverReceivers switches it off itself.
        location(true);
    }

    /** Job 25: a zone placed with the place picker, its check-in given a project, saved; its geofence's enter and exit check the day in and out. */
    @Test
    public void gpsZoneIsCreatedAndItsGeofenceChecksTheDayInAndOut() throws Exception {
        MainActivity main = AppRun.start();
        // Project P1 with task T1 has to exist before the project picker's result names them.
        ProjectManager.getInstance().createProject("P1", "Acme", 0, 0).addTask("T1", "Design", "", 0, 0);
        MainActivity.navigateTo(main, R.id.nav_manage_zones_gps, null, false);
        AppRun.idle();
        toolbarAction(main, R.drawable.ic_add_white_24dp).performClick();
        GpsZoneCreationActivity edit = AppRun.open(GpsZoneCreationActivity.class, AppRun.nextStarted(main));
        // The place button starts the place picker, and its result is returned at once with id,
        // name and coordinates.
        edit.findViewById(R.id.activity_worked_zone_creation_place).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(PlacePicker.EXTRA_ID, "place1").putExtra(PlacePicker.EXTRA_NAME, "Office")
                .putExtra(PlacePicker.EXTRA_LATITUDE, 40.4).putExtra(PlacePicker.EXTRA_LONGITUDE, -3.7));
        ViewGroup in = edit.findViewById(R.id.wzc_layoutDayEventViewerIn);
        // Tapping the check-in's task field starts the project picker, whose result sets P1 and T1
        // on the in action.
        in.getChildAt(in.getChildCount() - 1).findViewById(R.id.dec_TextViewTask).performClick(); // the check-in's project
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("idProject", "P1").putExtra("idTask", "T1"));
        toolbarAction(edit, R.drawable.ic_save_white_24dp).performClick(); // save
        assertTrue(edit.isFinishing());
        AppRun.idle();
        // The row joins latitude rounded to one decimal, address, place id and the deactivated
        // flag, where 0 means active.
        assertEquals("40.4 ; Office place1 0", query("SELECT ROUND(dPlaceLatitude, 1) || ' ' || sPlaceAddress || ' ' || sPlaceId || ' ' || bDeactivated FROM WorkedZone"));
        String id = query("SELECT sId FROM WorkedZone");
        // sendTransition is expected true for a registered geofence; enter writes a working
        // check-in with project and task, and exit adds end of day.
        assertTrue(LocationServices.GeofencingApi.sendTransition(app, id, Geofence.GEOFENCE_TRANSITION_ENTER));
        AppRun.idleUntil(() -> "working P1 T1".equals(query("SELECT group_concat(eWorkingState || ' ' || sProjectId || ' ' || sTaskId) FROM UserAction")));
        assertTrue(LocationServices.GeofencingApi.sendTransition(app, id, Geofence.GEOFENCE_TRANSITION_EXIT));
        AppRun.idleUntil(() -> "working,endDay".equals(query("SELECT group_concat(eWorkingState) FROM UserAction")));
    }

    /** Job 25: a third zone meets the limit; the options sheet deactivates a zone: its geofence dropped, the flag stored. */
    @Test
    public void zoneDeactivationAndLimit() throws Exception {
        storeZone("North");
        storeZone("South");
        MainActivity main = AppRun.start();
        MainActivity.navigateTo(main, R.id.nav_manage_zones_gps, null, false);
        AppRun.idle();
        // With two stored zones the add action shows the limit dialog instead of opening the
        // editor.
        toolbarAction(main, R.drawable.ic_add_white_24dp).performClick();
        assertNotNull(ShadowDialog.getLatestDialog()); // the zones limit
        assertNull(shadowOf(main).getNextStartedActivity());

        option(row(main.findViewById(R.id.list), 0), main.getString(R.string.zone_deactivate));
        // The deactivated zone is found by its flag, since the order of rows in the list is not
        // fixed here.
        AppRun.idleUntil(() -> !query("SELECT sId FROM WorkedZone WHERE bDeactivated = ?", "1").isEmpty());
        String off = query("SELECT sId FROM WorkedZone WHERE bDeactivated = ?", "1");
        // Whichever zone was deactivated, the other must stay active: North off gives South on.
        String on = off.equals("North") ? "South" : "North";
        // The deactivated zone's transition is refused and the active one's accepted.
        assertFalse(LocationServices.GeofencingApi.sendTransition(app, off, Geofence.GEOFENCE_TRANSITION_ENTER));
        assertTrue(LocationServices.GeofencingApi.sendTransition(app, on, Geofence.GEOFENCE_TRANSITION_ENTER));
    }

    /** Job 25: location off, the daily check warns; a not-available event sets the recover alarm, which registers the geofences again. */
    @Test
    public void checkAndRecoverReceivers() throws Exception {
        storeZone("East");
        // Schedules the check alarm that fire looks up below.
        MidaVoManager.getInstance().updateCheckLocationAlarm(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // With location off when the check fires, it posts notification 234 and records that the
        // user disabled location.
        location(false);
        fire(alarms, GeofencingCheckBroadcastReceiver.class);
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(234));
        assertTrue(AppSettings.getInstance().isLocationServiceDisabledByUser());

        // An error-only geofencing event with GEOFENCE_NOT_AVAILABLE marks the geofences as
        // pending recovery.
        app.sendBroadcast(new Intent(app, GeofencingBroadcastReceiver.class)
                .putExtra(GeofencingEvent.EXTRA_ERROR_CODE, GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE));
        AppRun.idle();
        assertTrue(AppSettings.getInstance().isLocationServicePendingToRecover());
        location(true);
        // Clearing memory means the recover receiver has to load the zones from the database.
        AppRun.resetState(); // the receiver loads the zones itself
        fire(alarms, GeofencingRecoverBroadcastReceiver.class);
        // The flag clears once the recover receiver has registered the geofences again, after
        // which East's exit is accepted.
        AppRun.idleUntil(() -> !AppSettings.getInstance().isLocationServicePendingToRecover());
        assertTrue(LocationServices.GeofencingApi.sendTransition(app, "East", Geofence.GEOFENCE_TRANSITION_EXIT));
    }

    private void location(boolean on) {
        // Both the secure location mode and the GPS and network providers are set, so code reading
        // either sees the same state.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                on ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /** Sends the scheduled alarm that targets this receiver, as the alarm manager does. */
    private void fire(AlarmManager alarms, Class<?> receiver) throws Exception {
        // Only the first alarm whose intent targets the class is sent; with none, the
        // AssertionError fails the test.
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                alarm.operation.send();
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("no alarm for " + receiver.getSimpleName());
    }

    /** A placed zone saved as the editor does, with no geofence yet. */
    private void storeZone(String id) {
        WorkedZoneGeofence zone = new WorkedZoneGeofence(id);
        zone.setLatitude(40.4f);
        zone.setLongitude(-3.7f);
        // Each zone gets its own place id, "place-" followed by its id.
        zone.setPlaceId("place-" + id);
        MidaVoManager.getInstance().putZone(zone);
        assertTrue(MidaVoManager.getInstance().saveZones(app, false));
    }
}
