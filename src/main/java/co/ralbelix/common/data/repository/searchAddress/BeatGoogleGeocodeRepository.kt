/*
 * Forward-geocodes a free-text address through a signed Google Geocoding request and passes either
 * the result or an error to the listener set on the instance. getAddress URL-encodes the address
 * and builds the full request URL from the base host, the path and the query parameters.
 * setCustomClient then signs that URL's path and query and creates a Retrofit client whose
 * endpoint already holds the whole signed request. geocodeListener must be assigned before a
 * callback runs, and getInstance hands out one shared object.
 */
package co.ralbelix.common.data.repository.searchAddress

import co.ralbelix.common.data.clients.RestClient
import co.ralbelix.common.data.clients.searchAddress.BeatGoogleGeocodingClient
import co.ralbelix.common.data.entities.mappers.ErrorMapper
import co.ralbelix.common.data.entities.responses.searchAddress.GoogleGeocodeResultsRaw
import co.ralbelix.common.domain.interactors.searchAddress.GeocodeListener
import co.ralbelix.common.domain.models.errors.searchAddress.GeocoderError
import co.ralbelix.common.domain.repository.searchAddress.BeatGoogleGeocodeDataSource
import co.ralbelix.common.presentation.utils.encoding.UrlSigner
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLEncoder
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class BeatGoogleGeocodeRepository : BeatGoogleGeocodeDataSource {
    /**
     * This stays unassigned until the caller sets it, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var geocodeListener: GeocodeListener

    private val googleGoogleGeocodingPath = "/maps/api/geocode/json?"
    /**
     * The system property "geocoding" overrides the host, and without it the public Google Maps
     * host is used.
     */
    private val baseGoogleGeocodingURL = System.getProperty("geocoding", "https://maps.googleapis.com")
    private val clientID = "CLIENT_ID_PLACEHOLDER"
    private val keySigner = "URL_SIGNING_KEY_PLACEHOLDER"
    private lateinit var googleGeocodingClient: BeatGoogleGeocodingClient

    // Builds a client whose endpoint is the host plus the signed path and query of the given url
    @Throws(UnsupportedEncodingException::class)
    fun setCustomClient(url: String): BeatGoogleGeocodingClient {
        // The url is parsed three times; only protocol, host and port and the signed path-plus-query
        // are kept.
        this.googleGeocodingClient = RestClient.getCustom(getUrl(url).protocol + "://" +
                getUrl(url).authority + signUrl(getUrl(url)), "").create(BeatGoogleGeocodingClient::class.java)

        return this.googleGeocodingClient
    }

    companion object {
        /**
         * getInstance creates this on its first call and returns the same object on every later
         * call.
         */
        private var instance: BeatGoogleGeocodeDataSource? = null

        @JvmStatic
        fun getInstance(): BeatGoogleGeocodeDataSource {
            if (instance == null) {
                instance = BeatGoogleGeocodeRepository()
            }
            return instance as BeatGoogleGeocodeDataSource
        }
    }


    private fun getUrl(url: String) : URL {
        return URL(url)
    }

    @Throws(UnsupportedEncodingException::class)
    private fun signUrl(url: URL) : String {
        val signer = UrlSigner(keySigner)
        return signer.signRequest(url.path, url.query)
    }

    override fun getAddress(address: String, country: String, language: String, apiKey: String) {
        // Only the address is URL-encoded. Country and language are inserted as given, so they
        // must already be URL-safe.
        val addressEncoded: String = URLEncoder.encode(address, "UTF-8")
        val googleGeocodingClient = setCustomClient(createURL(addressEncoded, country, language))
        googleGeocodingClient.googleGeocoding(object : Callback<GoogleGeocodeResultsRaw> {

            override fun success(googleGeocodeResults: GoogleGeocodeResultsRaw, response: Response) {
                // A response that parses but reports an error in its body still goes to the error
                // callback, with a plain GeocoderError.
                if (googleGeocodeResults.hasError())
                    geocodeListener.onGeocodeListenerError(GeocoderError())
                else
                    geocodeListener.onGeocodeListenerSuccess(googleGeocodeResults.toForwardGeocodeLocationItem())
            }

            override fun failure(error: RetrofitError) {

                // Transport or HTTP failures are mapped from the RetrofitError onto a new
                // GeocoderError.
                geocodeListener
                        .onGeocodeListenerError(ErrorMapper().transform(GeocoderError(), error))

            }
        })

    }

    private fun createURL(address: String?, country: String, language: String): String {
        // With the address already encoded as Main+St, country gr and language en, the result is
        // the base host followed by
        // /maps/api/geocode/json?address=Main+St&region=gr&language=en&client= and then the client
        // id.
        return baseGoogleGeocodingURL +
                googleGoogleGeocodingPath +
                "address=$address&region=$country&language=$language&client=$clientID"
    }
}
