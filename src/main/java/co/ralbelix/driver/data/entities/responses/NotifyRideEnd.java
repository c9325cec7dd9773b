/*
 * Two flags and two numbers read by Gson. All are primitives, so a missing key reads as false or 0
 * rather than null.
 */
package co.ralbelix.driver.data.entities.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotifyRideEnd implements Serializable {

    /**
     * The flags read snake-case keys, while distance and eta match their field names.
     */
    @SerializedName("ride_end_enabled")
    private boolean rideEndEnabled;
    @SerializedName("notify_enabled")
    private boolean notifyEnabled;
    private int distance;
    private int eta;

    public boolean isRideEndEnabled() {
        return rideEndEnabled;
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public int getDistance() {
        return distance;
    }

    public int getEta() {
        return eta;
    }
}
