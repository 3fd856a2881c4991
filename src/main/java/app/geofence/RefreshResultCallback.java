/*
 * Handles the removal step of a refresh and then starts the add step. The removal status reaches
 * the listener when there is one, but setGeofences and addGeofences run regardless, so a failed
 * removal still leads to adding the new list. It is also the owner through which AddResultCallback
 * reaches the manager.
 */
package app.geofence;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import java.util.List;

class RefreshResultCallback implements ResultCallback {
    final PlacesManager manager;
    final List geofenceList;

    RefreshResultCallback(PlacesManager newManagerInstance, List geofenceList) {
        manager = newManagerInstance;
        this.geofenceList = geofenceList;
    }

    @Override
    public void onResult(Result result) {
        if(manager.listener != null) {
            if(result.getStatus() != null) {
                if (result.getStatus().getStatusCode() != CommonStatusCodes.SUCCESS)
                    manager.listener.onRemoveError(new RuntimeException(result.getStatus().getStatusMessage()));
                else {
                    manager.listener.onGeofencesRemoved();
                }
            }
        }

        manager.geofenceManager.setGeofences(geofenceList);

        //後送(asynchronous)ジオフェンス登録処理を実行する.
        manager.geofenceManager.addGeofences(new AddResultCallback(this));
    }
}
