/*
 * Declares an asynchronous Retrofit GET to the Google geocoding JSON path; every map entry becomes
 * a query parameter and the reply is parsed into the raw geocode results type.
 */
package co.ralbelix.driver.data.clients.Geocode;

import co.ralbelix.common.data.entities.responses.searchAddress.GoogleGeocodeResultsRaw;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface GoogleGeocodingClient {
    @GET("/maps/api/geocode/json")
    void googleGeoding(@QueryMap Map<String, String> googleParams,
                       Callback<GoogleGeocodeResultsRaw> callback);

}
