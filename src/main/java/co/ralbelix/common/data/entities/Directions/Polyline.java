/*
 * Wraps one step's path as a single encoded points string, kept undecoded.
 */
package co.ralbelix.common.data.entities.Directions;

/**
 * An encoded polyline, as in the Google polyline algorithm format.
 */
public class Polyline {

    private String points;

    public String getPoints() {
        return points;
    }
}
