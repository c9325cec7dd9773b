/*
 * Calls the geocoding JSON path by GET, passing the map entries as query parameters. Results
 * arrive parsed in the Callback.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.common.data.entities.responses.searchAddress.GoogleGeocodeResultsRaw;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface GoogleGeodingClient {
    @GET("/maps/api/geocode/json")
    void googleGeoding(@QueryMap Map<String, String> params, Callback<GoogleGeocodeResultsRaw> callback);
}
