/*
 * Connection callbacks for connect(): once the client connects, fences registered through the
 * GeofenceManager's PendingIntent are removed and the outcome goes to RemoveResultCallback, which
 * reaches the manager through this object. Suspension is only logged.
 */
package app.geofence;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

class RemoveOnConnectCallbacks implements GoogleApiClient.ConnectionCallbacks {
    final PlacesManager manager;

    RemoveOnConnectCallbacks(PlacesManager currentManager) {
        manager = currentManager;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(PlacesManager.getTag(), "GeofencingManager:onConnected()");
        manager.geofenceManager.removeGeofences(new RemoveResultCallback(this));
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(PlacesManager.getTag(), "GeofencingManager:onConnectionSuspended()");
    }
}
