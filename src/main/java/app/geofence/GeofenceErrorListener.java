package app.geofence;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Failure listener for connectWithPlaces. It reports through onAddError with a new
 * RuntimeException, and nothing happens without a listener.
 */
class GeofenceErrorListener implements GoogleApiClient.OnConnectionFailedListener {
    final PlacesManager manager;

    GeofenceErrorListener(PlacesManager currentManager) {
        manager = currentManager;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(PlacesManager.getTag(), "GeofencingManager:onConnectionFailed()");
        if(manager.listener != null)
            manager.listener.onAddError(new RuntimeException("onConnectionFailed()"));
    }
}
