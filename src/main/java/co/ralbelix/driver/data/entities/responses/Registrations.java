/*
 * Two flags, each false when its key is absent; fleetBuilding reads the key fleet_building.
 */
package co.ralbelix.driver.data.entities.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Registrations implements Serializable {

    @SerializedName("fleet_building")
    private Boolean fleetBuilding = false;
    private Boolean blocked = false;

    public Boolean getFleetBuilding() {
        return fleetBuilding;
    }

    public Boolean getBlocked() {
        return blocked;
    }
}
