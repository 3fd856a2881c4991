/*
 * Receives the result of the add call that RefreshResultCallback starts and turns it into an event
 * on its manager's listener: onGeofencesAdded for SUCCESS, otherwise onAddError carrying the
 * status message. Nothing is reported without a listener or with a null status.
 */
package app.geofence;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

class AddResultCallback implements ResultCallback {
    final RefreshResultCallback owner;

    AddResultCallback(RefreshResultCallback callbackOwner) {
        owner = callbackOwner;
    }

    @Override
    public void onResult(Result result) {
        if(owner.manager.listener != null)
        {
            if(result.getStatus() != null) {
                if (result.getStatus().getStatusCode() != CommonStatusCodes.SUCCESS)
                    owner.manager.listener.onAddError(new RuntimeException(result.getStatus().getStatusMessage()));
                else {
                    owner.manager.listener.onGeofencesAdded();
                }
            }
        }
    }
}
