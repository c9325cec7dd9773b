/*
 * Forward-geocodes an address through the Google Geocoding API using an API key, and reports
 * either the result or an error to the listener set on the instance. getAddress puts the address,
 * region, language and key into a parameter map, rebuilds a Retrofit client on the base host
 * through setCustomClient, and passes the map to the client call. The client call is left to
 * encode the map's values. geocodeListener is lateinit and must be set before a response arrives,
 * and getInstance hands out one shared object.
 */
package co.ralbelix.common.data.repository.searchAddress

import co.ralbelix.common.data.clients.RestClient
import co.ralbelix.common.data.clients.searchAddress.GoogleGeocodingClient
import co.ralbelix.common.data.entities.mappers.ErrorMapper
import co.ralbelix.common.data.entities.responses.searchAddress.GoogleGeocodeResultsRaw
import co.ralbelix.common.domain.interactors.searchAddress.GeocodeListener
import co.ralbelix.common.domain.models.errors.searchAddress.GeocoderError
import co.ralbelix.common.domain.repository.searchAddress.BeatGoogleGeocodeDataSource
import java.net.URL
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class GoogleGeocodeRepository : BeatGoogleGeocodeDataSource {
    override lateinit var geocodeListener: GeocodeListener

    // The system property "geocoding" points the host elsewhere (e.g. a stand-in), as "hub" does
    // for the login host in RestClient.
    private val baseGoogleGeocodingURL = System.getProperty("geocoding", "https://maps.googleapis.com")
    private lateinit var googleGeocodingClient: GoogleGeocodingClient

    fun setCustomClient(): GoogleGeocodingClient {
        // Rebuilds the client on every lookup; only protocol, host and port of the base url are used.
        this.googleGeocodingClient = RestClient.getCustom(getUrl(baseGoogleGeocodingURL).protocol + "://" +
                getUrl(baseGoogleGeocodingURL).authority, "").create(GoogleGeocodingClient::class.java)

        return this.googleGeocodingClient
    }

    companion object {
        /**
         * This is created on the first getInstance call and reused after that.
         */
        private var instance: BeatGoogleGeocodeDataSource? = null

        @JvmStatic
        fun getInstance(): BeatGoogleGeocodeDataSource {
            if (instance == null) {
                instance = GoogleGeocodeRepository()
            }
            return instance as BeatGoogleGeocodeDataSource
        }
    }


    private fun getUrl(url: String) : URL {
        return URL(url)
    }

    override fun getAddress(address: String, country: String, language: String, apiKey: String) {
        // Each key becomes a query parameter name, and each one is written once, so no value
        // overwrites another.
        val data = HashMap<String, String>()
        data["address"] = address
        data["region"] = country
        data["language"] = language
        data["key"] = apiKey

        val googleGeocodingClient = setCustomClient()
        googleGeocodingClient.googleGeocoding(data, object : Callback<GoogleGeocodeResultsRaw> {

            override fun success(googleGeocodeResults: GoogleGeocodeResultsRaw, response: Response) {
                // A body that reports an error goes to the error callback with a plain
                // GeocoderError. Only transport or HTTP failures pass through ErrorMapper.
                if (googleGeocodeResults.hasError())
                    geocodeListener.onGeocodeListenerError(GeocoderError())
                else
                    geocodeListener.onGeocodeListenerSuccess(googleGeocodeResults.toForwardGeocodeLocationItem())
            }

            override fun failure(error: RetrofitError) {

                geocodeListener
                        .onGeocodeListenerError(ErrorMapper().transform(GeocoderError(), error))

            }
        })

    }
}
