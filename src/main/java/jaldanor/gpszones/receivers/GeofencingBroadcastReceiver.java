/*
 * Receives geofence broadcasts and handles each one directly, inside onReceive, through
 * GeofencingService.handleGeofenceEvent.
 */
package jaldanor.gpszones.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.Logger;

import jaldanor.gpszones.service.GeofencingService;

public class GeofencingBroadcastReceiver extends BroadcastReceiver {
    private final String TAG = GeofencingBroadcastReceiver.class.getSimpleName();
    public static final Logger LOG = new Logger("GeofencingTest", "geofencing_Log");

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.debug(TAG,"onReceive");
        // A null intent is only logged, so handleGeofenceEvent never gets one from this path.
        if (intent!=null) {
            GeofencingService.handleGeofenceEvent(intent,context);
        } else {
            LOG.info(TAG,"onReceive() intent is null");
        }
    }
}
