/*
 * Drives the Wi-fi zone detection service from an activity. Before starting WifiService it checks
 * the coarse location permission and that at least one zone exists, showing the no-zones and
 * battery warning dialogs as needed. It also removes zones. The activity is held by a weak
 * reference that the dialog listeners and ZoneRemovedUpdater also read. BraleLioManager sends
 * change notifications to the relay BraleLioObserver, which calls publish to pass them to the
 * observer set through setObserver.
 */
package app.bralelio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import app.IntentHelper;
import app.report.ObservableHolder;
import app.settings.AppSettings;
import jaldanor.bralelio.detect.BraleLioManager;

import java.lang.ref.WeakReference;
import java.util.Observer;

import jaldanor.studyTime.R;
import jaldanor.bralelio.service.WifiService;

/**
 * Presenter for the Wi-fi zones: starts and stops the Wi-fi zones detection service
 * and removes zones.
 */
public class BraleLioPresenter extends ObservableHolder {
    /**
     * The reference is weak so the presenter, reachable from background tasks and manager
     * observers, does not keep a finished activity alive. get() returns null once the activity is
     * collected.
     */
    WeakReference<Activity> activityRef;
    private Observer observer;

    public BraleLioPresenter(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // Forwards BraleLioManager updates to whatever observer is set through setObserver.
        observer = new BraleLioObserver(this);
    }

    private void showNoZonesDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activityRef.get());
        builder1.setTitle(R.string.infoBraleLioDetectionService);
        builder1.setMessage(R.string.noZonesCreated);
        builder1.setIcon(R.drawable.ic_wifi_on);
        builder1.setPositiveButton(R.string.braleLio, new OpenZonesSettingsListener(this));
        builder1.setNegativeButton(R.string.cameBack, new DismissZonesDialogListener(this));

        builder1.create().show();
    }

    private void showBatteryWarningDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activityRef.get());
        builder1.setTitle(R.string.infoBraleLioDetectionService);
        builder1.setMessage(R.string.infoWifiBatteryLeekMessage);
        builder1.setIcon(R.drawable.ic_wifi_on);
        builder1.setPositiveButton(R.string.notRememberAgain,
                new DisableBatteryReminderListener(this));
        builder1.setNegativeButton(R.string.accept, new DismissBatteryDialogListener(this));

        builder1.create().show();
    }

    public void onLocationPermissionResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // request code of the permission asked in startWifiService()
            case 234: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Retrying now passes the permission check in startWifiService.
                    startWifiService();
                }
            }
        }
    }

    @Override
    public void setObserver(Observer observer) {
        // ObservableHolder keeps the caller's observer, while BraleLioManager registers the relay;
        // clearObservers unregisters that same relay.
        super.setObserver(observer);
        BraleLioManager.getInstance().addObserver(this.observer);
    }

    @Override
    public void clearObservers() {
        super.clearObservers();
        BraleLioManager.getInstance().removeObserver(observer);
    }

    /**
     * The zone id is formatted into the wifiZoneRemoved message. On success ZoneRemovedUpdater
     * saves the change in the background, and the service is stopped once the last zone is gone.
     */
    public boolean removeZone(String zoneId) {
        boolean removed = BraleLioManager.getInstance().deleteZone3(zoneId);
        if (removed) {
            String mje = String.format(activityRef.get().getString(R.string.wifiZoneRemoved), zoneId);
            Toast.makeText(activityRef.get(), mje, Toast.LENGTH_SHORT).show();

            AsyncTask.execute(new ZoneRemovedUpdater(this));
            if (BraleLioManager.getInstance().getZoneCount() == 0) {
                stopWifiService();
            }
        }
        return removed;
    }

    /**
     * Returns false when the start waits for the permission callback or is refused because no
     * zones exist. The battery dialog's show() does not block, so the service starts whichever
     * button the user picks.
     */
    public boolean startWifiService() {
        if (!IntentHelper.hasCoarseLocationPermission(activityRef.get())) {
            IntentHelper.requestCoarseLocationPermission(activityRef.get(), 234);
            return false;
        } else {
            if (BraleLioManager.getInstance().getZoneCount() > 0) {
                if (AppSettings.getInstance().isRemindWifiBatteryLeak()) {
                    showBatteryWarningDialog();
                }

                WifiService.startService(activityRef.get());
            } else {
                showNoZonesDialog();
                return false;
            }
        }
        return true;
    }

    /**
     * Always reports true.
     */
    public boolean stopWifiService() {
        WifiService.stopService(activityRef.get());
        return true;
    }

    public boolean isWifiServiceRunning() {
        return WifiService.isServiceRunning(activityRef.get());
    }
}
