package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.Geocode.GoogleGeocode.GoogleResults;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

/**
 * Geocoding request; address or coordinates and key go in params as query parameters.
 */
public interface GoogleGeodingClient {
    @GET("/maps/api/geocode/json")
    void googleGeoding(@QueryMap Map<String, String> params, Callback<GoogleResults> callback);
}
