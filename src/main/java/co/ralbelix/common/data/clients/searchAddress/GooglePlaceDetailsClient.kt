/*
 * Retrofit client that GETs the place-details JSON path with query parameters supplied by the
 * caller, delivering raw place details to a callback.
 */
package co.ralbelix.common.data.clients.searchAddress

import co.ralbelix.common.data.entities.responses.searchAddress.GooglePlaceDetailsRaw
import retrofit.Callback
import retrofit.http.GET
import retrofit.http.QueryMap

interface GooglePlaceDetailsClient {

    /**
     * Each map entry is sent as one query parameter.
     */
    @GET(PLACE_DETAILS_URL)
    fun getGooglePlaceDetails(@QueryMap params: Map<String, String>,
                              cb: Callback<GooglePlaceDetailsRaw>)

    companion object {
        private const val PLACE_DETAILS_URL = "/maps/api/place/details/json"
    }
}
