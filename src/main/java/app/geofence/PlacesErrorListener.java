package app.geofence;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Failure listener for connect(). It reports through onRemoveError with a new RuntimeException,
 * and nothing happens without a listener.
 */
class PlacesErrorListener implements GoogleApiClient.OnConnectionFailedListener {
    final PlacesManager manager;

    PlacesErrorListener(PlacesManager currentManager) {
        manager = currentManager;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(PlacesManager.getTag(), "GeofencingManager:onConnectionFailed()");
        if(manager.listener != null)
            manager.listener.onRemoveError(new RuntimeException("onConnectionFailed()"));
    }
}
