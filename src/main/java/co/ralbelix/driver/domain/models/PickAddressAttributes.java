/*
 * Holds a pickup location, a drop-off location and which of the two is being edited. The has
 * methods count a location as present when it exists and has either an address or a position. The
 * editing marker is a single int, so exactly one mode is reported at a time.
 */
package co.ralbelix.driver.domain.models;

import co.ralbelix.common.domain.models.LocationItem;

import java.io.Serializable;

public class PickAddressAttributes implements Serializable {
    private LocationItem pickUpLocation;
    private LocationItem dropOffLocation;
    /**
     * Defaults to 0, which equals EDITING_PICKUP, so a new instance reports isEditingPickUp as
     * true before either setter runs.
     */
    private int editing;
    private static final int EDITING_PICKUP = 0;
    private static final int EDITING_DROPOFF = 1;

    public boolean hasPickUpLocation() {
        return pickUpLocation != null && (pickUpLocation.getAddress() != null || pickUpLocation.getPosition() != null);
    }

    public LocationItem getPickUpLocation() {
        return pickUpLocation;
    }

    public void setPickUpLocation(LocationItem pickUpLocation) {
        this.pickUpLocation = pickUpLocation;
    }

    public boolean hasDropOffLocation() {
        return dropOffLocation != null && (dropOffLocation.getAddress() != null || dropOffLocation.getPosition() != null);
    }

    public LocationItem getDropOffLocation() {
        return dropOffLocation;
    }

    public void setDropOffLocation(LocationItem dropOffLocation) {
        this.dropOffLocation = dropOffLocation;
    }

    public void setEditingPickUp() {
        editing = EDITING_PICKUP;
    }

    public boolean isEditingPickUp() {
        return editing == EDITING_PICKUP;
    }

    public void setEditingDropOff() {
        editing = EDITING_DROPOFF;
    }

    public boolean isEditingDropOff() {
        return editing == EDITING_DROPOFF;
    }
}
