/*
 * Converts a booking's origin or destination from the API response into the shared LocationItem
 * model, copying position, address, venue and zone name. The two overloads take the same steps,
 * and each call builds new position and venue mappers.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.common.data.entities.mappers.VenueMapper;
import co.ralbelix.common.domain.models.LocationItem;
import co.ralbelix.driver.data.entities.responses.State.Destination;
import co.ralbelix.driver.data.entities.responses.State.Origin;

/**
 * Mapper for LocationItem (Origin and Destination)
 */
public class BookingLocationItemMapper {

    public LocationItem transform(Origin origin){
        // A missing origin gives null rather than an empty item, so callers must null-check the
        // result.
        if (origin == null){
            return null;
        }
        // Address and zone are written through getAddressDetails() and getZone(), so a new
        // LocationItem must already hold those objects.
        LocationItem locationItem = new LocationItem();

        //position
        locationItem.setPosition(new co.ralbelix.common.data.entities.mappers.PositionMapper().transform(origin.getPosition()));
        //address
        locationItem.getAddressDetails().setAddress(origin.getAddress());
        //venue
        locationItem.setVenue(new VenueMapper().transform(origin.getVenue()));
        //zone
        locationItem.getZone().setName(origin.getZoneName());

        return locationItem;

    }

    /**
     * Same mapping as the origin overload; a null destination also gives null.
     */
    public LocationItem transform(Destination destination){
        if (destination == null){
            return null;
        }

        LocationItem locationItem = new LocationItem();

        //position
        locationItem.setPosition(new co.ralbelix.common.data.entities.mappers.PositionMapper().transform(destination.getPosition()));
        //address
        locationItem.getAddressDetails().setAddress(destination.getAddress());
        //venue
        locationItem.setVenue(new VenueMapper().transform(destination.getVenue()));
        //zone
        locationItem.getZone().setName(destination.getZoneName());

        return locationItem;
    }
}
