/*
 * Maps a response venue to the domain venue, returning null for null input and flattening its
 * category into an id and an icon.
 */
package co.ralbelix.common.data.entities.mappers;

import co.ralbelix.common.domain.models.Location.Venue;

public class VenueMapper {

    public Venue transform(co.ralbelix.common.data.entities.responses.Venue venue) {

        if (venue == null){
            return null;
        }
        return new Venue(venue.getName(), venue.getType(), venue.getCategory()
                                                                .getId(), venue.getCategory()
                                                                               .getIcon());
    }
}
