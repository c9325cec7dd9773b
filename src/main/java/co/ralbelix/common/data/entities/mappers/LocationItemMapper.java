/*
 * Builds domain location items from two response shapes and delegates position, address, venue and
 * label to their own mappers, each created per call. Either overload returns null when its
 * required data is missing.
 */
package co.ralbelix.common.data.entities.mappers;

import co.ralbelix.common.data.entities.responses.Place;
import co.ralbelix.common.domain.models.LocationItem;

public class LocationItemMapper {

    public LocationItem transform(Place place) {

        // Only a place with a from end and no to end is mapped. Null input, a missing from end, or
        // both ends set all return null.
        if (
                place == null ||
                        place.getFrom() == null ||
                        (place.getFrom() != null && place.getTo() != null)) {

            return null;
        }

        LocationItem locationItem = new LocationItem();

        // The id is copied only when present, so otherwise the item keeps its default.
        if (place.getId() != null) {
            locationItem.setId(place.getId());
        }

        locationItem.setFavorite(place.isFavorite());
        locationItem.setPosition(new PositionMapper().transform(place.getFrom().getPosition()));
        locationItem.setAddressDetails(new AddressDetailsMapper().transform(place.getFrom()
                                                                                 .getAddress()));
        locationItem.setVenue(new VenueMapper().transform(place.getFrom().getVenue()));
        locationItem.setLabel(new LabelMapper().transform(place.getLabel()));
        return locationItem;
    }

    public LocationItem transform(co.ralbelix.common.data.entities.responses.LocationItem locationItem) {

        // Position is required here, and this overload never sets id, favorite or label.
        if (locationItem == null || locationItem.getPosition() == null) {

            return null;
        }

        LocationItem locationItemDomain = new LocationItem();
        locationItemDomain.setPosition(new PositionMapper().transform(locationItem.getPosition()));
        locationItemDomain.setAddressDetails(new AddressDetailsMapper().transform(locationItem.getAddress()));
        locationItemDomain.setVenue(new VenueMapper().transform(locationItem.getVenue()));
        return locationItemDomain;
    }
}
