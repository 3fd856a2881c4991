/*
 * Receives the results of replacing geofences with the given zone list. A removal success logs an
 * event and, only when the list is empty, tells the owner's observers zones are off and cancels
 * pending alarms; a non-empty list leaves that to the add result. An add success clears the
 * disabled-by-user and pending-to-recover flags in AppSettings and notifies observers with true.
 * An add failure shows a short toast if the context still exists and logs the event and exception.
 */
package app.midavo;

import android.content.Context;
import android.widget.Toast;

import app.AnalyticsHelper;
import app.geofence.PlacesManager;
import app.settings.AppSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jaldanor.studyTime.R;

class GeofenceUpdateCallback implements PlacesManager.PlacesListener {

    final MidaVoManager owner;
    final WeakReference contextRef;
    final ArrayList zones;

    GeofenceUpdateCallback(MidaVoManager owner, WeakReference contextRef, ArrayList zones) {
        this.owner = owner;
        this.contextRef = contextRef;
        this.zones = zones;
    }


    @Override
    public void onGeofencesRemoved() {
        AnalyticsHelper.logGeofencing
                ("gpsZones_7"
                        , "remove_zones_ok");

        // An empty list means no zones remain to be added, so this removal is the final state.
        if (zones.size() == 0) {
            owner.notifyObservers(false);
            owner.removePendingAlarms((Context)contextRef.get());
        }
    }

    @Override
    public void onRemoveError(final Exception e) {

        AnalyticsHelper.logGeofencing
                ("gpsZones_8"
                        , "remove_zones_fail");

        AnalyticsHelper.logException("onFailureRemovingGeofences", e);

    }

    @Override
    public void onGeofencesAdded() {
        AppSettings.getInstance().setLocationServiceDisabledByUser(false);


        AnalyticsHelper.logGeofencing("gpsZones_5"
                , "updated_ok");
        owner.notifyObservers(true);

        AppSettings.getInstance().setLocationServicePendingToRecover(false);
    }

    @Override
    public void onAddError(final Exception e) {
        if (contextRef.get() != null) {
            Toast.makeText((Context) contextRef.get()
                    , R.string.error_geofencing, Toast.LENGTH_SHORT).show();
        }

        AnalyticsHelper.logGeofencing
                ("gpsZones_6"
                        , "updated_fail");
        AnalyticsHelper.logException("onFailureAddingGeofences", e);
    }
}
