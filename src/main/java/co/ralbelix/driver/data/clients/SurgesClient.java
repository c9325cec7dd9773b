/*
 * GETs surge heatmaps with the map's entries as query parameters, and the parsed result reaches
 * the Callback asynchronously.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.surges.GetSurgesResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface SurgesClient {
    @GET("/service/surge/heatmaps")
    void getSurges(@QueryMap Map<String, String> params, Callback<GetSurgesResponse> callback);
}
