package app.geofence;

/**
 * One zone to register as a geofence: the zone id is the geofence's request id, so a transition
 * names the zone it belongs to.
 */
public class GeofenceZone {
    final String placeId;
    final String requestId;
    final double latitude;
    final double longitude;
    final float radius;

    public GeofenceZone(String placeId, String requestId, double latitude, double longitude, float radius) {
        this.placeId = placeId;
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }
}
