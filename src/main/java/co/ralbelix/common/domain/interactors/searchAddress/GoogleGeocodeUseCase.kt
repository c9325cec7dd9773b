/*
 * Geocodes a text query through a list of sources, trying them one after another. On a non-network
 * failure it moves on to the next source. When a source succeeds, it gives each address a distance
 * from the search centre, keeps close addresses that have a street number, and passes them on
 * sorted nearest first.
 */
package co.ralbelix.common.domain.interactors.searchAddress

import co.ralbelix.common.domain.models.GeocodeResponse
import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.domain.models.errors.searchAddress.GeocoderError
import co.ralbelix.common.domain.repository.searchAddress.BeatGoogleGeocodeDataSource
import co.ralbelix.common.presentation.utils.MathUtils
import java.util.Locale

/**
 * The geocode list must not be empty, because getAddresses indexes it at the current counter.
 */
class GoogleGeocodeUseCase(geocodeList: ArrayList<BeatGoogleGeocodeDataSource>, listener: GoogleGeocodeUseCaseListener) : GeocodeListener {

    private val geocodeList: ArrayList<BeatGoogleGeocodeDataSource> = geocodeList
    private val listener: GoogleGeocodeUseCaseListener = listener
    /**
     * Index of the source to try next. It is reset only when every source has failed, so after a
     * success later calls start from the source that last answered.
     */
    private var counter = 0

    private lateinit var query: String
    private lateinit var country: String
    private lateinit var googleApiKey: String
    private lateinit var searchCenter: LatLng
    private var distanceThresholdLimit = 0

    init {
        geocodeList.forEach {
            it.geocodeListener = this
        }
    }

    override fun onGeocodeListenerSuccess(response: GeocodeResponse) {
        // Distances must be set before filtering, because the filter and the sort both read
        // distanceContextual.
        listener.onAddressesReceived(filterResults(setDistanceOnResults(response)))
    }

    /**
     * Writes each address's distance from the stored search centre into the response and returns
     * that same response.
     */
    private fun setDistanceOnResults(response: GeocodeResponse) : GeocodeResponse {
        response.addresses.forEach {
            it.distanceContextual = MathUtils.calculateDistance(
                    searchCenter.latitude
                    , searchCenter.longitude
                    , it.position.latitude
                    , it.position.longitude)
        }
        return response
    }

    private fun filterResults(response: GeocodeResponse) : GeocodeResponse {
        // The limit is strict: with a limit of 500, addresses at 120, 480 and 700 keep only 120
        // and 480, and only if they have a street number.
        response.addresses.retainAll { it.distanceContextual < distanceThresholdLimit && it.addressDetails.hasStreetNumber() }
        response.addresses.sortBy { it.distanceContextual }
        return response
    }

    override fun onGeocodeListenerError(error: Error) {
        // A network error ends the attempt at once, without trying other sources and without
        // resetting the counter.
        if (error.isNetworkTypeError()) {
            listener.onAddressesError(GeocoderError())
        } else {
            // With three sources, failures at index 0 and then 1 move on to 1 and then 2. A
            // failure at 2 resets the counter to 0 and reports the error. With one source, the
            // first failure reports the error.
            if (counter >= (geocodeList.size - 1)) {
                counter = 0
                listener.onAddressesError(GeocoderError())
            } else {
                //Try Next Decoder in case server errored
                counter++
                val locale = Locale.getDefault()
                // The retry uses the device's default language, not the language passed to the
                // first call.
                val language = locale.language
                getAddresses(searchCenter, query, country, distanceThresholdLimit, language, googleApiKey)
            }
        }
    }

    /**
     * Stores the request parameters so that a retry after an error can repeat them, then queries
     * the source at the current counter.
     */
    fun getAddresses(searchCenter: LatLng, query : String, country : String, distanceThresholdLimit : Int, language: String, apiKey : String) {
        this.searchCenter = searchCenter
        this.query = query
        this.country = country
        this.googleApiKey = apiKey
        this.distanceThresholdLimit = distanceThresholdLimit
        geocodeList[counter].getAddress(address = query, country = country, language = language, apiKey = apiKey)
    }
}
