/*
 * Posts the driver's position with the coordinates written into the path after '@', so lat 37.98
 * and lng 23.72 give /geo/position/@37.98,23.72. The map supplies form fields, and Retrofit
 * rejects a null coordinate.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.UpdateGeoPositionResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Path;

public interface PositionClient {
    @POST("/geo/position/@{lat},{lng}") @FormUrlEncoded
    void updatePosition (@FieldMap Map<String, String> params, @Path("lat") Double lat, @Path("lng") Double lng, Callback<UpdateGeoPositionResponse> callback);
}
