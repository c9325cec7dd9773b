/*
 * Holds the result of a status change: an availability flag and a minimum fare. Both are plain
 * values set and read through accessors, and they default to false and 0.0.
 */
package co.ralbelix.driver.domain.models;

import java.io.Serializable;

/**
 * Class used for holding response when changing status
 */
public class ChangeStatusResponse implements Serializable {
    private boolean available;
    private double minFare;

    public double getMinFare() {
        return minFare;
    }

    public void setMinFare(double minFare) {
        this.minFare = minFare;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }
}
