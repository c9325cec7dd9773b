/*
 * Holds a vehicle's ownership string and its Wifi and VisibilityRadius objects, mapped from
 * ownership, wifi and visibility_radius. Each starts as an empty string or a fresh object, so
 * getters stay non-null when a key is absent. The class is Serializable because it is nested
 * inside Vehicle.
 */
package co.ralbelix.driver.data.entities.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleProperties implements Serializable {
    private String ownership = "";
    @SerializedName("wifi")
    private Wifi wifi = new Wifi();
    @SerializedName("visibility_radius")
    private VisibilityRadius visibilityRadius = new VisibilityRadius();

    public String getOwnership() {
        return ownership;
    }

    public void setOwnership(String ownership) {
        this.ownership = ownership;
    }

    public Wifi getWifi() {
        return wifi;
    }

    public void setWifi(Wifi wifi) {
        this.wifi = wifi;
    }

    public VisibilityRadius getVisibilityRadius() {
        return visibilityRadius;
    }

    public void setVisibilityRadius(VisibilityRadius visibilityRadius) {
        this.visibilityRadius = visibilityRadius;
    }
}
