/*
 * Asks the Foursquare API for venues around a coordinate, either all nearby places or those
 * matching a text query, and hands the outcome to listeners set beforehand. Each request builds a
 * parameter map, builds a fresh REST client from the configured host, and makes an asynchronous
 * call. Its callback maps the raw results to a domain result or to a typed error. Nearby and
 * search calls share the client field but report to separate listeners. One shared instance is
 * handed out through getInstance.
 */
package co.ralbelix.common.data.repository.searchAddress.foursquareSearch

import co.ralbelix.common.data.clients.RestClient
import co.ralbelix.common.data.clients.searchAddress.foursquareSearch.FoursquareClient
import co.ralbelix.common.data.entities.responses.places.foursquare.FoursquarePlacesResultsRaw
import co.ralbelix.common.domain.interactors.searchAddress.foursquareSearch.FoursquareNearbyListener
import co.ralbelix.common.domain.interactors.searchAddress.foursquareSearch.FoursquareSearchListener
import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.common.domain.models.errors.searchAddress.foursquareSearch.FoursquareSearchError
import co.ralbelix.common.domain.models.errors.searchAddress.foursquareSearch.NearbyPlacesError
import co.ralbelix.common.domain.repository.FoursquareDataSource
import java.net.URL
import java.util.HashMap
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class FoursquareRepository : FoursquareDataSource {
    /**
     * Stays null until setCustomClient runs, and is replaced by a new client on every request.
     */
    private var foursquareClient: FoursquareClient? = null
    // The system property "foursquare" points the host elsewhere (e.g. a stand-in).
    private val foursquareSearchURL: String = System.getProperty("foursquare", "https://api.foursquare.com")
    /**
     * Both listeners are lateinit, so the matching setter must run before a callback fires, or
     * reading the field throws UninitializedPropertyAccessException.
     */
    private lateinit var nearbyPlacesListener: FoursquareNearbyListener
    private lateinit var searchPlacesListener: FoursquareSearchListener

    override fun setNearbyPlacesListener(listener: FoursquareNearbyListener) {
        nearbyPlacesListener = listener
    }

    override fun setSearchPlacesListener(listener: FoursquareSearchListener) {
        searchPlacesListener = listener
    }

    companion object {

        private var INSTANCE: FoursquareDataSource? = null

        /**
         * The first call builds and caches the instance, and later calls return that same
         * instance.
         */
        @JvmStatic
        fun getInstance(): FoursquareDataSource {
            return INSTANCE ?: FoursquareRepository().apply {
                INSTANCE = this
            }
        }
    }

    fun setCustomClient(): FoursquareClient {
        foursquareClient = RestClient.getCustom(
                "${getUrl(createURL()).protocol}://${getUrl(createURL()).authority}",
                "").create(FoursquareClient::class.java)
        return foursquareClient!!
    }

    private fun createURL(): String {
        return foursquareSearchURL
    }

    private fun getUrl(url: String) = URL(url)

    /**
     * Builds a parameter map and hands it to getPlaces. Because the call is asynchronous, this
     * method returns before any listener is notified.
     */
    override fun getNearbyPlaces(lat: Double, lon: Double, threshold: String, locale: String, key: String, secret: String) {

        val query = HashMap<String, String>().also {
            // Latitude and longitude are joined with a comma and no space, so 40.7 and -74.0 give
            // "40.7,-74.0".
            it["ll"] = lat.toString() + "," + lon
            it["radius"] = threshold
            it["locale"] = locale
            it["limit"] = "50"
            it["v"] = "20150301"
            it["intent"] = "checkin"
            it["client_id"] = key
            it["client_secret"] = secret
        }

        setCustomClient().getPlaces(query, object : Callback<FoursquarePlacesResultsRaw> {
            override fun success(results: FoursquarePlacesResultsRaw, response: Response) {
                // The request coordinate is passed to the mapper along with the raw results.
                nearbyPlacesListener.onFoursquarePlacesListenerSuccess(results.toNearbyPlacesResult(LatLng(lat, lon)))
            }

            override fun failure(error: RetrofitError) {
                // The RetrofitError is discarded, so the listener gets a plain NearbyPlacesError
                // with no cause attached.
                nearbyPlacesListener.onFoursquarePlacesListenerError(NearbyPlacesError())
            }
        })
    }

    /**
     * Builds the same parameters as getNearbyPlaces, plus the free-text "query". It reports to the
     * search listener and maps results without a centre point.
     */
    override fun searchPlaces(query: String, lat: Double, lon: Double, threshold: String, locale: String, key: String, secret: String) {
        val search = HashMap<String, String>().also {
            it["ll"] = lat.toString() + "," + lon
            it["query"] = query
            it["radius"] = threshold
            it["v"] = "20150301"
            it["locale"] = locale
            it["limit"] = "50"
            it["intent"] = "checkin"
            it["client_id"] = key
            it["client_secret"] = secret
        }
        setCustomClient().getPlaces(search, object : Callback<FoursquarePlacesResultsRaw> {
            override fun success(results: FoursquarePlacesResultsRaw, response: Response) {
                searchPlacesListener.onFoursquareSearchListenerSuccess(results.toSearchPlacesResult())
            }

            override fun failure(error: RetrofitError) {
                // As with nearby places, failure details are not passed on.
                searchPlacesListener.onFoursquareSearchListenerError(FoursquareSearchError())
            }
        })
    }
}
