/*
 * GETs the adapter's base endpoint itself, so the URL is whatever endpoint the adapter was built
 * with.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.State.StateDetailsResponse;

import retrofit.Callback;
import retrofit.http.GET;

public interface DynamicClient {
    @GET("/")
    void followStateURL(Callback<StateDetailsResponse> callback);
}
