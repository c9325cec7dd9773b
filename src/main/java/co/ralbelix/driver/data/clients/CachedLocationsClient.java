/*
 * POSTs a list of cached positions for one booking. The first argument fills {id_booking}, and the
 * adapter's converter serializes the list as the request body.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.CachedLocation;
import co.ralbelix.driver.data.entities.responses.CachedLocationsResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

public interface CachedLocationsClient {
    @POST("/geo/booking/{id_booking}/positions")
    void sendCachedLocations(@Path(value = "id_booking") String id_booking, @Body List<CachedLocation> jsonBody, Callback<CachedLocationsResponse> callback);
}
