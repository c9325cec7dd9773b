/*
 * Retrofit client that searches venues with query parameters supplied by the caller, delivering
 * raw place results to a callback.
 */
package co.ralbelix.common.data.clients.searchAddress.foursquareSearch

import co.ralbelix.common.data.entities.responses.places.foursquare.FoursquarePlacesResultsRaw
import retrofit.Callback
import retrofit.http.GET
import retrofit.http.QueryMap

interface FoursquareClient {
    /**
     * Each map entry becomes one query parameter on the venue search path.
     */
    @GET(FOURSQUARE_SEARCH_URL)
    fun getPlaces(@QueryMap params: Map<String, String>,
                  response: Callback<FoursquarePlacesResultsRaw>)

    companion object {
        private const val FOURSQUARE_SEARCH_URL = "/v2/venues/search"
    }
}
