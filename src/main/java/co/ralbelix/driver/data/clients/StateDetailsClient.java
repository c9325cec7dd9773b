/*
 * GETs a booking state's details at a position. The id, lat and lng fill
 * /service/state/{id}/@{lat},{lng}, and the map adds query parameters.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.State.StateDetailsResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface StateDetailsClient {
    @GET("/service/state/{id_booking}/@{lat},{lng}")
    void getStateDetails(@Path(value = "id_booking") String id_booking, @Path(value = "lat") String lat, @Path("lng") String lng, @QueryMap Map<String, String> params, Callback<StateDetailsResponse> callback);
}
