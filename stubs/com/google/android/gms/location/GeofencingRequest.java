// Stand-in for Google Play services' com.google.android.gms.location.GeofencingRequest (not available here).
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingRequest {
    public static final int INITIAL_TRIGGER_ENTER = 1;

    private final List<Geofence> geofences;

    private GeofencingRequest(List<Geofence> geofences) { this.geofences = geofences; }

    public List<Geofence> getGeofences() { return geofences; }

    public static final class Builder {
        private final List<Geofence> geofences = new ArrayList<>();

        /**
         * Ignores the trigger, unlike Play services, which keeps it to fire on registration.
         */
        public Builder setInitialTrigger(int initialTrigger) { return this; }
        public Builder addGeofences(List<Geofence> fences) { geofences.addAll(fences); return this; }

        public GeofencingRequest build() {
            if (geofences.isEmpty()) throw new IllegalArgumentException("No geofence has been added to this request.");
            return new GeofencingRequest(new ArrayList<>(geofences));
        }
    }
}
