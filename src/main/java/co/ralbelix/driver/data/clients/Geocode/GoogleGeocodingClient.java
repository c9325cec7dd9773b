package co.ralbelix.driver.data.clients.Geocode;

import co.ralbelix.driver.data.entities.responses.ReverseGeocode.GoogleReverseGeocode.GoogleReverseResults;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

/**
 * All query parameters, such as coordinates and the key, come from the map.
 */
public interface GoogleGeocodingClient {
    /**
     * A GET with the map entries sent as query parameters.
     */
    @GET("/maps/api/geocode/json")
    void googleGeoding(@QueryMap Map<String, String> googleParams,
                       Callback<GoogleReverseResults> callback);

}
