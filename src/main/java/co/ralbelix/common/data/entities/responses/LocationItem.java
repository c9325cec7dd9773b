/*
 * A location in a reply: coordinates, an address string and a venue. None of them has an
 * initializer, so each stays null until it is set.
 */
package co.ralbelix.common.data.entities.responses;

import java.io.Serializable;

public class LocationItem implements Serializable {

    private LocationPosition position;
    private String address;
    private Venue venue;

    public LocationPosition getPosition() {
        return position;
    }

    public String getAddress() {
        return address;
    }

    public Venue getVenue() {
        return venue;
    }
}
