/*
 * Connection callbacks for connectWithPlaces: once the client connects, the zone list given at
 * construction goes to refreshPlacesData, which starts the remove-then-add cycle. A suspension is
 * only logged; nothing is retried here.
 */
package app.geofence;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

class RefreshOnConnectCallbacks implements GoogleApiClient.ConnectionCallbacks {
    final PlacesManager manager;
    final List places;

    RefreshOnConnectCallbacks(PlacesManager currentManager, List places) {
        manager = currentManager;
        this.places = places;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(PlacesManager.getTag(), "GeofencingManager:onConnected()");
        manager.refreshPlacesData(places);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(PlacesManager.getTag(), "GeofencingManager:onConnectionSuspended()");
    }
}
