/*
 * Supplies the latitude, longitude and radius that the map-opening listener passes on.
 */
package app.form.model;

public class Coordinates {
    public double getLatitude() {
        throw null;
    }

    public double getLongitude() {
        throw null;
    }

    public int getRadius() {
        throw null;
    }
}
