/*
 * Retrofit client that GETs the root path of its configured endpoint and delivers raw geocode
 * results to a callback.
 */
package co.ralbelix.common.data.clients.searchAddress

import co.ralbelix.common.data.entities.responses.searchAddress.GoogleGeocodeResultsRaw
import retrofit.Callback
import retrofit.http.GET

interface BeatGoogleGeocodingClient {

    @GET("/")
    fun googleGeocoding(cb: Callback<GoogleGeocodeResultsRaw>)
}
