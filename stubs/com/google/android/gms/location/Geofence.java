// Stand-in for Google Play services' com.google.android.gms.location.Geofence (not available here).
package com.google.android.gms.location;

public class Geofence {
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final long NEVER_EXPIRE = -1L;

    private final String requestId;
    private final int transitionTypes;

    private Geofence(String requestId, int transitionTypes) {
        this.requestId = requestId;
        this.transitionTypes = transitionTypes;
    }

    public String getRequestId() { return requestId; }

    int getTransitionTypes() { return transitionTypes; }

    public static final class Builder {
        private String requestId;
        private int transitionTypes;

        public Builder setRequestId(String requestId) { this.requestId = requestId; return this; }
        /**
         * Ignored here; Play services' build throws if region, expiration or transition types are
         * unset, this stub only without a request id.
         */
        public Builder setExpirationDuration(long durationMillis) { return this; }
        public Builder setCircularRegion(double latitude, double longitude, float radius) { return this; }
        public Builder setTransitionTypes(int transitionTypes) { this.transitionTypes = transitionTypes; return this; }

        public Geofence build() {
            if (requestId == null) throw new IllegalArgumentException("Request ID not set.");
            return new Geofence(requestId, transitionTypes);
        }
    }
}
