/*
 * Maps a geocoding response to GeocodingService, storing the response's service field as the name
 * alongside its key and secret; a null response returns null.
 */
package co.ralbelix.driver.data.entities.mappers.Settings;

import co.ralbelix.driver.data.entities.responses.Geocoding;
import co.ralbelix.driver.domain.models.OAuth.Settings.GeocodingService;

public class GeocodingServiceMapper {

    public GeocodingServiceMapper(){}

    public GeocodingService transform(Geocoding entity) {
        if (entity == null) {
            return null;
        }

        GeocodingService geocodingService = new GeocodingService();
        geocodingService.setName(entity.getService());
        geocodingService.setKey(entity.getKey());
        geocodingService.setSecret(entity.getSecret());
        return geocodingService;
    }
}
