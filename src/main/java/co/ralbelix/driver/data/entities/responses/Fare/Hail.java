/*
 * Holds four fare components, each a HailItem, mapped from the JSON keys flag, min_fare,
 * fare_per_km and idle_fare. The unannotated flag field matches its key by its own name. There are
 * only getters and setters. No field has an initializer, so Gson leaves any component whose key is
 * absent as null, and callers must check each getter's result before use.
 */
package co.ralbelix.driver.data.entities.responses.Fare;

import com.google.gson.annotations.SerializedName;

public class Hail {
    /**
     * Has no SerializedName because the Java name already equals the JSON key.
     */
    private HailItem flag;
    @SerializedName("min_fare")
    private HailItem minFare;
    @SerializedName("fare_per_km")
    private HailItem farePerKm;
    @SerializedName("idle_fare")
    private HailItem idleFare;

    public HailItem getFlag() {
        return flag;
    }

    public void setFlag(HailItem flag) {
        this.flag = flag;
    }

    public HailItem getMinFare() {
        return minFare;
    }

    public void setMinFare(HailItem minFare) {
        this.minFare = minFare;
    }

    public HailItem getFarePerKm() {
        return farePerKm;
    }

    public void setFarePerKm(HailItem farePerKm) {
        this.farePerKm = farePerKm;
    }

    public HailItem getIdleFare() {
        return idleFare;
    }

    public void setIdleFare(HailItem idleFare) {
        this.idleFare = idleFare;
    }
}
