/*
 * Queries a venue-search path by GET, and every search parameter must be supplied as a map entry.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.Foursquare.PlacesResults;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface FoursquarePlacesClient {
    @GET("/v2/venues/search")
    void getPlaces(@QueryMap Map<String, String> params, Callback<PlacesResults> callback);
}
