/*
 * Connects the GPS zones screen to the MidaVoManager singleton: it checks location permission and
 * location mode, shows dialogs and toasts, starts or stops geofences, and removes or saves zones.
 * setObserver registers a ZoneObserver with the manager so that zone changes are republished to
 * the screen, and clearObservers undoes that registration. When checkGpsAndPermissions asks for
 * the permission, the answer comes back through handlePermissionResult, which runs the check
 * again.
 */
package app.belmevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import app.IntentHelper;
import app.LocationUtils;
import app.model.WorkedZoneAbstract;
import app.report.DialogHelper;
import app.report.ObservableHolder;
import app.settings.AppSettings;
import app.midavo.MidaVoManager;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Observer;

import jaldanor.gpszones.view.GpsZoneCreationActivity;
import jaldanor.studyTime.R;

/**
 * Links the zones screen to MidaVoManager. The activity is held weakly, and every use reads
 * it again.
 */
public class GpsZonesPresenter extends ObservableHolder{

    final static String LOG_TAG = "h";
    /**
     * Request code shared with MidaVoManager.updateGeofences; handlePermissionResult ignores
     * results that carry any other code.
     */
    public static final int REQUESTED_PERMISSION = 123;

    /**
     * Package-visible so the listeners and SaveZonesTask can read it; get() returns null once the
     * activity has been collected.
     */
    WeakReference<Activity> activityRef;

    private Observer zoneObserver;

    public GpsZonesPresenter(Activity activity) {
        super();
        activityRef = new WeakReference<>(activity);
        zoneObserver = new ZoneObserver(this);
    }

    private void showNoZonesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
        builder.setTitle(R.string.infoGpsZonesDetectionService);
        builder.setMessage(R.string.noZonesCreated);
        builder.setIcon(R.drawable.ic_place_red_24dp);
        builder.setPositiveButton(R.string.GPSZones, new ManageZonesClickListener(this));
        builder.setNegativeButton(R.string.cameBack, new CancelClickListener(this));
        builder.create().show();
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUESTED_PERMISSION) {
            // Received permission result for location permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Running the check again goes on to the location-mode test; an empty grantResults
                // array counts as denied.
                checkGpsAndPermissions(false);

            } else {
                Toast.makeText(activityRef.get(), R.string.no_permission_location, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void openZoneEditor(WorkedZoneAbstract zone) {
        GpsZoneCreationActivity.start(activityRef.get(), zone.getId());
    }

    @Override
    public void setObserver(Observer observer) {
        super.setObserver(observer);
        // The manager deletes the observer before adding it, so repeated setObserver calls keep
        // one registration.
        MidaVoManager.getInstance().addObserver(zoneObserver);
    }

    /**
     * Returns true only when updateGeofences ran and succeeded. Example: zero zones give the
     * dialog and false; three deactivated zones with notify false do nothing, while notify true
     * first clears their deactivated flags.
     */
    public boolean refreshZones(boolean notify){
        boolean gpsEnabled = false;


        if (canUseGeofencing()) {

            if (MidaVoManager.getInstance().getZoneCount() == 0) {
                showNoZonesDialog();
            } else if (notify || MidaVoManager.getInstance().countActiveZones() > 0) {
                gpsEnabled = updateGeofences(notify);
            }
        } else {
            checkGpsAndPermissions(notify);
        }

        return gpsEnabled;
    }


    @Override
    public void clearObservers() {
        super.clearObservers();
        MidaVoManager.getInstance().removeObserver(zoneObserver);
    }

    /**
     * When no zone has that id it returns false with no toast or save; otherwise the removal is
     * persisted on an AsyncTask executor.
     */
    public boolean removeZone(WorkedZoneAbstract item) {
        boolean removed = false;

        removed = MidaVoManager.getInstance().deleteZone2(item.getId());

        if (removed) {
            Context c = activityRef.get();
            Toast.makeText(c, String.format(c.getString(R.string.zoneRemoved), item.getId()), Toast.LENGTH_SHORT).show();
            AsyncTask.execute(new SaveZonesRunnable(this,c));
        }

        return removed;
    }

    /**
     * Returns true only when a prompt was shown, either the permission request or the
     * location-settings dialog; a collected activity or enabled location gives false.
     */
    public boolean checkGpsAndPermissions(boolean forceRestart) {
        boolean hasGps = false;
        if (activityRef.get() == null) {
            return false;
        }

        if (!IntentHelper.hasFineLocationPermission(activityRef.get())) {
            IntentHelper.requestFineLocationPermission(activityRef.get(), REQUESTED_PERMISSION);
            return true;
        } else {
            if (!LocationUtils.isLocationModeEnabled(activityRef.get())) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activityRef.get());
                builder.setTitle(R.string.gps_not_found_title);
                builder.setMessage(R.string.gps_not_found_message);
                builder.setPositiveButton(android.R.string.ok, new LocationSettingsClickListener(this));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.create().show();
                hasGps = true;
            } else if (AppSettings.getInstance().isLocationServiceDisabledByUser()) {
                if (updateGeofences(forceRestart)) {
                    Toast.makeText(activityRef.get(), R.string.retorin_ggeofences, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Reached after the settings dialog or the location-enabled branch, to reschedule the
        // location check alarm.
        MidaVoManager.getInstance().updateCheckLocationAlarm(activityRef.get());
        return hasGps;
    }

    /**
     * forceStart becomes resetDeactivated, and checkLocation is true, so a missing permission
     * triggers a toast and a permission request.
     */
    public boolean updateGeofences(boolean forceStart) {
        return MidaVoManager.getInstance().updateGeofences(activityRef.get(), forceStart, true);
    }

    public Collection<? extends WorkedZoneAbstract> getZones() {
        return MidaVoManager.getInstance().getZones();
    }

    public boolean isMonitoringOn() {
        return canUseGeofencing() &&
                !AppSettings.getInstance().isLocationServiceDisabledByUser() &&
                MidaVoManager.getInstance().countActiveZones() > 0;
    }

    public boolean canUseGeofencing() {
        if (activityRef.get() == null) {
            return false;
        }

        if (!IntentHelper.hasFineLocationPermission(activityRef.get())) {
            return false;
        } else {
            return LocationUtils.isLocationModeEnabled(activityRef.get());
        }
    }

    public void createZone() {
        Activity activity = activityRef.get();
        // Example: with a limit of 3, three stored zones show the limit dialog, while two open the
        // creation screen with no zone id.
        if (MidaVoManager.getInstance().getZoneCount() >= AppSettings.getInstance().getNumBraleLioLimit()) {
            DialogHelper.showBraleLioLimitDialog(activity);
        } else {
            GpsZoneCreationActivity.start(activity, null);
        }
    }

    public void stopTracking() {
        MidaVoManager.getInstance().stopGeofences(activityRef.get());
    }

    /**
     * Unlike removeZone, this starts a plain thread whose task reads the activity only when it
     * runs.
     */
    public void saveZonesInBackground() {
        new Thread(new SaveZonesTask(this)).start();
    }

}
