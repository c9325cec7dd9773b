/*
 * Declares a parameterless asynchronous POST to the root path of whatever endpoint the adapter is
 * built with, parsing the reply as raw geocode results.
 */
package co.ralbelix.driver.data.clients.Geocode;

import co.ralbelix.common.data.entities.responses.searchAddress.GoogleGeocodeResultsRaw;

import retrofit.Callback;
import retrofit.http.POST;

public interface TaxibeatGoogleGeodingClient {

    @POST("/")
    void googleGeoding(Callback<GoogleGeocodeResultsRaw> callback);

}
