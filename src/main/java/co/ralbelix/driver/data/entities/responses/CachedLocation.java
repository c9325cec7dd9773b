/*
 * Write-only body object: callers fill it through setters and Gson writes the fields out by name,
 * renaming only hAccuracy.
 */
package co.ralbelix.driver.data.entities.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One cached position, sent in the body of the booking positions upload. The timestamp is in
 * seconds since the epoch.
 */
public class CachedLocation implements Serializable {

    /**
     * With Gson's default settings a null state is left out of the JSON, while unset primitives
     * are written as 0.
     */
    private String state;
    private int bearing;

    /**
     * Without the annotation the key would be the Java name hAccuracy.
     */
    @SerializedName("h_accuracy")
    private int hAccuracy;

    private double lat;
    private double lng;
    private long timestamp;
    /**
     * A float keeps about seven significant digits, less precision than the doubles used for lat
     * and lng.
     */
    private float altitude;

    public void setState(String state) {
        this.state = state;
    }

    public void setBearing(int bearing) {
        this.bearing = bearing;
    }

    public void sethAccuracy(int hAccuracy) {
        this.hAccuracy = hAccuracy;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }
}
