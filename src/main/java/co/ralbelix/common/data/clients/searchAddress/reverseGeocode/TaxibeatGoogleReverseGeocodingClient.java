/*
 * Declares one asynchronous Retrofit POST to the service root, with no parameters, delivering raw
 * geocode results to the callback.
 */
package co.ralbelix.common.data.clients.searchAddress.reverseGeocode;

import co.ralbelix.common.data.entities.responses.searchAddress.GoogleGeocodeResultsRaw;

import retrofit.Callback;
import retrofit.http.POST;

public interface TaxibeatGoogleReverseGeocodingClient {

    @POST("/")
    void googleReverseGeoding(
            Callback<GoogleGeocodeResultsRaw> CALLBACK
    );
}
