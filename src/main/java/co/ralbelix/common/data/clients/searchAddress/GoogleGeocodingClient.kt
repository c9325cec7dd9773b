/*
 * Retrofit client that GETs the geocode JSON path with query parameters supplied by the caller,
 * returning raw geocode results through a callback.
 */
package co.ralbelix.common.data.clients.searchAddress

import co.ralbelix.common.data.entities.responses.searchAddress.GoogleGeocodeResultsRaw
import retrofit.Callback
import retrofit.http.GET
import retrofit.http.QueryMap

interface GoogleGeocodingClient {

    /**
     * Each map entry becomes one query parameter.
     */
    @GET(GEOCODE_URL)
    fun googleGeocoding(@QueryMap params: Map<String, String>,
                        cb: Callback<GoogleGeocodeResultsRaw>)

    companion object {
        private const val GEOCODE_URL = "/maps/api/geocode/json"
    }
}
