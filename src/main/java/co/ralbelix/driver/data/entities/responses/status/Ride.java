/*
 * Serializable holder for one fare value that Gson fills from the JSON key min_fare, starting at
 * zero.
 */
package co.ralbelix.driver.data.entities.responses.status;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ride implements Serializable {

    @SerializedName("min_fare")
    private Double minFare = 0D;

    /**
     * With this no-argument constructor present, Gson runs the field initializer, so a missing
     * min_fare reads as 0.0.
     */
    public Ride() {
    }

    public Double getMinFare() {
        return minFare;
    }

    public void setMinFare(Double minFare) {
        this.minFare = minFare;
    }
}
