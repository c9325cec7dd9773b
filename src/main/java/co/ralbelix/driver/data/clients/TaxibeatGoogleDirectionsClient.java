/*
 * POSTs with no declared body or parameters to the adapter's base endpoint, so the adapter fixes
 * the whole URL.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.common.data.entities.Directions.DirectionsResults;

import retrofit.Callback;
import retrofit.http.POST;

public interface TaxibeatGoogleDirectionsClient {
    @POST("/")
    void googleDirections(Callback<DirectionsResults> callback);
}
