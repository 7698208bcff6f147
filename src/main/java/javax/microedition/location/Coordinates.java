/*
 * Holds a point that cannot change once built. Its only behaviour is toString, which
 * QualifiedCoordinates extends.
 */
package javax.microedition.location;

/**
 * A point: latitude and longitude in degrees, altitude in metres.
 */
public class Coordinates {
    private final double latitude;
    private final double longitude;
    private final float altitude;

    public Coordinates(double latitude, double longitude, float altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    @Override
    public String toString() {
        // Parts are joined by dots, for example "Latitude:1.5.Longitude:2.0.Altitude:3.0".
        return "Latitude:" + latitude + ".Longitude:" + longitude + ".Altitude:" + altitude;
    }
}
