/*
 * GETs the adapter's base endpoint with the map as query parameters, so the state URL is fixed
 * when the adapter is built.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.State.StateDetailsResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface StateDynamicDetailsClient {
    @GET("/")
    void getStateDetails(@QueryMap Map<String, String> params, Callback<StateDetailsResponse> callback);
}
