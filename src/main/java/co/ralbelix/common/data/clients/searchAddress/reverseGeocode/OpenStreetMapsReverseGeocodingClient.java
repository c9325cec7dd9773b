/*
 * Declares one asynchronous Retrofit reverse-geocoding request whose query string is built
 * entirely from the caller's map.
 */
package co.ralbelix.common.data.clients.searchAddress.reverseGeocode;

import co.ralbelix.common.data.entities.responses.searchAddress.OpenStreetMapsReverseGeocode.OpenStreetMapReverseResultsRaw;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface OpenStreetMapsReverseGeocodingClient {

    /**
     * Each map entry becomes one query parameter on this fixed path.
     */
    @GET("/maps/api/geocode/json")
    void openStreetReverseGeoding(
            @QueryMap Map<String, String> SPEC,
            Callback<OpenStreetMapReverseResultsRaw> CALLBACK
    );
}
