/*
 * Contract for text place searches and nearby-place lookups around a latitude and longitude. Both
 * requests return nothing and take radius, locale and credential strings. Each request is paired
 * with a setter for a listener of the matching kind.
 */
package co.ralbelix.common.domain.repository;

import co.ralbelix.common.domain.interactors.searchAddress.foursquareSearch.FoursquareNearbyListener;
import co.ralbelix.common.domain.interactors.searchAddress.foursquareSearch.FoursquareSearchListener;

public interface FoursquareDataSource {

    void setNearbyPlacesListener(FoursquareNearbyListener listener);

    void setSearchPlacesListener(FoursquareSearchListener listener);

    /**
     * Radius travels as a string, exactly as the caller formats it.
     */
    void searchPlaces(String query, double latitude, double longitude, String radius, String locale, String key, String secret);

    void getNearbyPlaces(double latitude, double longitude, String radius, String locale, String key, String secret);
}
