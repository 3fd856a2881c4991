package app.geofence;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

/**
 * Receives the result of the call started by RemoveOnConnectCallbacks. Nothing is reported when
 * there is no listener or the status is null. Any code other than SUCCESS becomes a
 * RuntimeException with the status message as its message.
 */
class RemoveResultCallback implements ResultCallback {
    final RemoveOnConnectCallbacks callbackOwner;

    RemoveResultCallback(RemoveOnConnectCallbacks newCallbackOwner) {
        callbackOwner = newCallbackOwner;
    }

    @Override
    public void onResult(Result result) {
        if(callbackOwner.manager.listener != null)
        {
            if(result.getStatus() != null) {
                if (result.getStatus().getStatusCode() != CommonStatusCodes.SUCCESS)
                    callbackOwner.manager.listener.onRemoveError(new RuntimeException(result.getStatus().getStatusMessage()));
                else {
                    callbackOwner.manager.listener.onGeofencesRemoved();
                }
            }
        }
    }
}
