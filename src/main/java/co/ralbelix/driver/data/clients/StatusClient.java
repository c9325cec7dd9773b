/*
 * Changes driver status by a form POST to a path ending in the status id, so "2" gives
 * /driver/status/2. Extra fields come from the map.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.UpdateStatusResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Path;

public interface StatusClient {
    @POST("/driver/status/{id_status}") @FormUrlEncoded
    void changeStatus(@Path("id_status") String id_status, @FieldMap Map<String, String> params, Callback<UpdateStatusResponse> callback);
}
