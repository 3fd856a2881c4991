// Stand-in for Google Play services' com.google.android.gms.location.GeofencingApi (not available here):
// keeps the registered geofences with their PendingIntent and answers success; nothing watches the location,
// so sendTransition (stand-in only) delivers an enter or exit event as the device would.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingApi {
    private final Map<PendingIntent, List<Geofence>> registered = new LinkedHashMap<>();

    GeofencingApi() {}

    public synchronized PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        List<Geofence> fences = registered.get(pendingIntent);
        if (fences == null) registered.put(pendingIntent, fences = new ArrayList<>());
        for (Geofence fence : request.getGeofences()) {
            fences.removeIf(old -> old.getRequestId().equals(fence.getRequestId()));
            fences.add(fence);
        }
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public synchronized PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        registered.remove(pendingIntent);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    /** Stand-in only: sends the transition for a registered geofence to its PendingIntent; false if none is registered. */
    public synchronized boolean sendTransition(Context context, String requestId, int transition) throws PendingIntent.CanceledException {
        for (Map.Entry<PendingIntent, List<Geofence>> entry : registered.entrySet()) {
            for (Geofence fence : entry.getValue()) {
                if (fence.getRequestId().equals(requestId) && (fence.getTransitionTypes() & transition) != 0) {
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(requestId);
                    entry.getKey().send(context, 0, new Intent()
                            .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                            .putStringArrayListExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, ids));
                    return true;
                }
            }
        }
        return false;
    }
}
