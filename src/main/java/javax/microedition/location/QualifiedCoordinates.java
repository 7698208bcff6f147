/*
 * Adds two accuracy values to a point, and they show up only in toString. Location builds one from
 * a single Android accuracy, which it passes as both values.
 */
package javax.microedition.location;

/**
 * Coordinates with their horizontal and vertical accuracy in metres.
 */
public class QualifiedCoordinates extends Coordinates {
    private final float horizontalAccuracy;
    private final float verticalAccuracy;

    public QualifiedCoordinates(double latitude, double longitude, float altitude,
            float horizontalAccuracy, float verticalAccuracy) {
        super(latitude, longitude, altitude);
        this.horizontalAccuracy = horizontalAccuracy;
        this.verticalAccuracy = verticalAccuracy;
    }

    @Override
    public String toString() {
        // The accuracies follow the parent string using the same dot separator.
        return super.toString() + ".HorizontalAccuracy:" + horizontalAccuracy
                + ".VerticalAccuracy:" + verticalAccuracy;
    }
}
