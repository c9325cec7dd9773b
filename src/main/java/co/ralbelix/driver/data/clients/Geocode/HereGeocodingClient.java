/*
 * Declares an asynchronous Retrofit GET to the HERE geocode JSON path, turning each map entry into
 * a query parameter and parsing the reply into the reverse-geocode results type.
 */
package co.ralbelix.driver.data.clients.Geocode;

import co.ralbelix.driver.data.entities.responses.ReverseGeocode.HereReverseGeocode.HereReverseResults;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface HereGeocodingClient {
    @GET("/6.2/geocode.json")
    void hereGeocoding(@QueryMap Map<String, String> hereParams,
                       Callback<HereReverseResults> callback);

}
