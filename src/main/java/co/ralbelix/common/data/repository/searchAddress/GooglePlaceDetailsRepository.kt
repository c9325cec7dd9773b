package co.ralbelix.common.data.repository.searchAddress

import co.ralbelix.common.data.clients.RestClient
import co.ralbelix.common.data.clients.searchAddress.GooglePlaceDetailsClient
import co.ralbelix.common.data.entities.mappers.ErrorMapper
import co.ralbelix.common.data.entities.responses.searchAddress.GooglePlaceDetailsRaw
import co.ralbelix.common.domain.interactors.searchAddress.PlaceDetailsListener
import co.ralbelix.common.domain.models.errors.searchAddress.GoogleError
import co.ralbelix.common.domain.models.errors.searchAddress.GooglePlaceDetailsError
import co.ralbelix.common.domain.repository.searchAddress.GooglePlaceDetailsDataSource
import java.net.MalformedURLException
import java.net.URL
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Repository for getting Google Place Details.
 * Implementation of [GooglePlaceDetailsDataSource]
 */
class GooglePlaceDetailsRepository : GooglePlaceDetailsDataSource {
    /**
     * Lazily created single instance shared by all callers. The null check and assignment are not
     * synchronized, so this relies on being called from one thread.
     */
    companion object {
        private var instance: GooglePlaceDetailsDataSource? = null

        @JvmStatic
        fun getInstance(): GooglePlaceDetailsDataSource {
            if (instance == null) {
                instance = GooglePlaceDetailsRepository()
            }
            return instance!!
        }
    }

    private lateinit var googlePlaceDetailsClient: GooglePlaceDetailsClient
    override lateinit var placeDetailsListener: PlaceDetailsListener
    private val baseGooglePlaceDetailsURL = "https://maps.googleapis.com"

    /**
     * This method creates the data source of type [GooglePlaceDetailsClient],
     * with the base url of google place details api. This method should be calling
     * before invoking the request.
     *
     * @return Data source with the url.
     * @throws MalformedURLException
     */
    @Throws(MalformedURLException::class)
    fun setCustomClient(): GooglePlaceDetailsClient {
        // Rebuilds the client on every call, so each request uses a new client built from the
        // scheme and host of the base URL; any path in the base URL is dropped.
        googlePlaceDetailsClient = RestClient.getCustom(
            getUrl(baseGooglePlaceDetailsURL).protocol + "://" + getUrl(baseGooglePlaceDetailsURL).host, ""
        )
            .create<GooglePlaceDetailsClient>(GooglePlaceDetailsClient::class.java)
        return googlePlaceDetailsClient
    }

    /**
     * Auxiliary method for make the transformation of string to [URL]
     *
     * @throws MalformedURLException
     * @return new URL with the string.
     */
    @Throws(MalformedURLException::class)
    private fun getUrl(url: String): URL {
        return URL(url)
    }

    /**
     * Method that creates the query map to call the request.
     *
     * @param placeId  place id to search
     * @param language language
     * @param apiKey   api key
     */
    override fun getPlaceDetails(placeId: String, language: String, apiKey: String, queryFields: String) {
        val map = HashMap<String, String>()
        map["place_id"] = placeId
        map["language"] = language
        map["key"] = apiKey
        map["fields"] = queryFields
        try {
            // Client creation runs inside the try, so a MalformedURLException from the base URL is
            // reported to the listener as UNKNOWN_ERROR instead of escaping.
            setCustomClient().getGooglePlaceDetails(map, object : Callback<GooglePlaceDetailsRaw> {
                override fun success(googlePlaceDetails: GooglePlaceDetailsRaw, response: Response) {
                    // A successful HTTP response can still carry an API error in its body, so the
                    // mapped result is checked before the place item is delivered.
                    val placeDetailsError = googlePlaceDetails.toPlaceDetailsResult().placeDetailsError
                    when (hasResponseError(placeDetailsError)) {
                        // The place id is attached to the error so the listener can tell which
                        // request failed.
                        true -> placeDetailsListener.onPlaceDetailsError(
                            GooglePlaceDetailsError(
                                placeDetailsError,
                                placeId
                            )
                        )

                        false -> placeDetailsListener.onPlaceDetailsSuccess(
                            googlePlaceDetails.toPlaceDetailsResult().placeItem
                        )
                    }
                }

                // Transport or HTTP failures start as NETWORK_ERROR, and ErrorMapper may refine
                // them from the RetrofitError. The cast assumes it returns the same error type it
                // was given.
                override fun failure(error: RetrofitError) {
                    placeDetailsListener.onPlaceDetailsError(
                        ErrorMapper()
                            .transform(
                                GooglePlaceDetailsError(
                                    GoogleError.NETWORK_ERROR,
                                    placeId
                                ),
                                error
                            ) as GooglePlaceDetailsError
                    )
                }
            })
        } catch (e: Exception) {
            // The listener must be set before this call, because reading an uninitialised lateinit
            // property throws here as well.
            placeDetailsListener.onPlaceDetailsError(
                GooglePlaceDetailsError(
                    GoogleError.UNKNOWN_ERROR,
                    placeId
                )
            )
        }
    }
}
