package app.form.model;

/**
 * Latitude, longitude and radius that OpenAppClickListener passes to IntentHelper.openMap.
 */
public class Coordinates {
    private final double latitude;
    private final double longitude;
    private final int radius;

    public Coordinates(double latitude, double longitude, int radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getRadius() {
        return radius;
    }
}
