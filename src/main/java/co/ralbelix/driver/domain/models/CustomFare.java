package co.ralbelix.driver.domain.models;

import java.io.Serializable;

/**
 * Custom fare class holding the fare and whether it includes tolls
 */
public class CustomFare implements Serializable {
    /**
     * Fare amount kept as a float; withTolls marks whether that amount already includes tolls.
     */
    private float fare;
    private boolean withTolls;

    public float getFare() {
        return fare;
    }

    public void setFare(float fare) {
        this.fare = fare;
    }

    public boolean isWithTolls() {
        return withTolls;
    }

    public void setWithTolls(boolean withTolls) {
        this.withTolls = withTolls;
    }
}
