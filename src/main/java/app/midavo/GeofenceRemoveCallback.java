/*
 * Receives the result of removing geofences: success logs an event, tells the owner's observers
 * the zones are off and cancels the owner's pending alarms, while failures only log the event and
 * exception. An add success is ignored here and an add failure is only logged.
 */
package app.midavo;

import android.content.Context;

import app.AnalyticsHelper;
import app.geofence.PlacesManager;

class GeofenceRemoveCallback implements PlacesManager.PlacesListener {

    final MidaVoManager owner;
    final Context context;

    GeofenceRemoveCallback(MidaVoManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onGeofencesRemoved() {

        AnalyticsHelper.logGeofencing
                ("gpsZones_1"
                        , "remove_zones_ok");
        // Observers are notified before alarms are removed, using the context passed at
        // construction.
        owner.notifyObservers(false);
        owner.removePendingAlarms(context);

    }

    @Override
    public void onRemoveError(final Exception e) {

        AnalyticsHelper.logGeofencing
                ("gpsZones_2"
                        , "remove_zones_fail");

        AnalyticsHelper.logException("onFailureRemovingGeofences", e);

    }

    @Override
    public void onGeofencesAdded() {

    }

    @Override
    public void onAddError(final Exception e) {

        AnalyticsHelper.logException("onFailureAddingGeofences", e);

    }
}
