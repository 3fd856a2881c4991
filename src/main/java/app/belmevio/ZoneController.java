/*
 * Validates and stores a zone from the creation screen, and exposes zone count and lookup through
 * the MidaVoManager singleton; it holds the activity weakly for toasts and saving.
 */
package app.belmevio;

import android.app.Activity;
import android.widget.Toast;

import app.AnalyticsHelper;
import app.midavo.WorkedZoneGeofence;
import app.midavo.MidaVoManager;
import app.model.WorkedZoneAbstract;

import java.lang.ref.WeakReference;

import jaldanor.studyTime.R;

public class ZoneController {

    private WeakReference<Activity> activityRef;

    public ZoneController(Activity activity){
        this.activityRef = new WeakReference<>(activity);
    }

    public int getZoneCount(){
        return (MidaVoManager.getInstance().getZones()).size();
    }

    public WorkedZoneGeofence getZone(String id){
        return MidaVoManager.getInstance().getZone(id);
    }

    public boolean saveZone(WorkedZoneGeofence zone,String oldZoneName){
        int toastID;
        Activity activity = activityRef.get();
        MidaVoManager zoneManager = MidaVoManager.getInstance();

        // Missing coordinates fail before any name check.
        if (zone.getLatitude() == null || zone.getLongitude() == null) {
            toastID = R.string.error_location_not_selected;
        } else {
            WorkedZoneAbstract existingZone = MidaVoManager.getInstance().getZone(zone.getId());
            // A new zone conflicts with any stored zone of the same id; an edit conflicts only
            // when a different zone already holds the new id. Example: renaming Home to Work while
            // Work exists is refused, and keeping Home is allowed.
            boolean oldZoneNameIsDifferent = oldZoneName == null ? existingZone != null : existingZone != null && !existingZone.getId().equals(oldZoneName);
            if (!oldZoneNameIsDifferent) {

                String label;
                if (oldZoneName != null) {
                    // The old entry is removed first so a rename leaves no zone under the old id;
                    // putZone then replaces or adds by id.
                    zoneManager.deleteZone2(oldZoneName);
                }

                zoneManager.putZone(zone);
                // Once the zone is stored in memory the method returns true; a failed database
                // save shows only in the toast and analytics.
                if (!MidaVoManager.getInstance().saveZones(activity, false)) {
                    Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
                    label = "gpsZonesCreation_1";
                    AnalyticsHelper.logGeofencing(label, "error_saving_zone_db");
                } else {
                    if (oldZoneName != null) {
                        label = "gpsZonesCreation_2";
                        AnalyticsHelper.logGeofencing(label,"zone_updated");

                    }else{
                        label = "gpsZonesCreation_3";
                        AnalyticsHelper.logGeofencing(label,"zone_created");
                    }

                }

                // Deactivated zones are stored without refreshing geofences.
                if (!zone.isDeactivated()) {
                    zoneManager.updateGeofences(activity, false, false);
                }

                return true;

            } else {
                toastID = R.string.noValidZoneName;
            }
        }
        Toast.makeText(activity, toastID, Toast.LENGTH_SHORT).show();
        return false;
    }






}
