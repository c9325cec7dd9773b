/*
 * A mutable record of one location sample together with the ride state it belongs to; each setter
 * stores its value unchecked.
 */
package co.ralbelix.driver.domain.models;

import co.ralbelix.common.domain.models.Location.LatLng;

/**
 * A position that could not be sent during a ride, kept to be sent later; timestamp is in seconds
 * since the epoch and state is the ride state it was taken in.
 */
public class LostLocations {

    private String state;
    private LatLng position;
    /**
     * Bearing is an int, so a fractional reading such as 12.7 must be converted before it is
     * stored, and the fraction is lost.
     */
    private int bearing;
    private float speed;
    /**
     * The field name starts with a lowercase h, which is why its accessors are gethAccuracy and
     * sethAccuracy rather than getHAccuracy.
     */
    private int hAccuracy;
    private float altitude;
    /**
     * A long is needed here because epoch seconds near 1.7e9 already approach the int limit of
     * about 2.1e9.
     */
    private long timestamp;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public int getBearing() {
        return bearing;
    }

    public void setBearing(int bearing) {
        this.bearing = bearing;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int gethAccuracy() {
        return hAccuracy;
    }

    public void sethAccuracy(int hAccuracy) {
        this.hAccuracy = hAccuracy;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
