/*
 * Declares one asynchronous Retrofit PUT that sends form fields to a vehicle's path. The parameter
 * is typed as HashMap, so callers holding another Map type must copy it into a HashMap first.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.UpdateVehicleResponse;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface VehiclesClient {

    @FormUrlEncoded
    @PUT("/driver/vehicle/{id_vehicle}")
    void updateVehicle(@Path("id_vehicle") String id_vehicle,
                       @FieldMap HashMap<String, String> vehicle_fields,
                       Callback<UpdateVehicleResponse> callback);

}
