/*
 * Gson-mapped end point of a trip state: a Position, an address string, a zone name and a Venue,
 * all nullable and readable and writable only through plain accessors.
 */
package co.ralbelix.driver.data.entities.responses.State;

import co.ralbelix.common.data.entities.responses.Position;
import co.ralbelix.common.data.entities.responses.Venue;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Destination implements Serializable {

    private Position position;
    private String address;

    /**
     * The snake_case key differs from the field name, so renaming this field is safe but changing
     * the annotation breaks the mapping.
     */
    @SerializedName("zone_name")
    private String zoneName;

    private Venue venue;

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public Venue getVenue() {
        return venue;
    }

    public void setVenue(Venue venue) {
        this.venue = venue;
    }
}
