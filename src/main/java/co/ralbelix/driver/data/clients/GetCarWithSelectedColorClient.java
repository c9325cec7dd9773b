/*
 * GETs a vehicle picture preview with the entries as query parameters. The declared type means
 * callers must pass a HashMap, not any Map.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.GetCarWithSelectedColorResponse;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface GetCarWithSelectedColorClient {
    @GET("/driver/account/picture/vehicle/preview")
    void getCarWithSelectedColor(@QueryMap HashMap<String, String> params, Callback<GetCarWithSelectedColorResponse> callback);
}
