/*
 * makeCall builds a geocode URL from the coordinates, language and client id, signs its path and
 * query, and creates a Retrofit client whose endpoint is the whole signed URL. If building that
 * client throws, ReverseGeocodeError is posted and makeCall returns before any request is made. A
 * reply posts the location item only when it has no error and its position equals the requested
 * one. Otherwise, and on transport failure, the error event goes out.
 */
package co.ralbelix.common.data.repository.searchAddress

import co.ralbelix.common.data.clients.RestClient
import co.ralbelix.common.data.clients.searchAddress.reverseGeocode.TaxibeatGoogleReverseGeocodingClient
import co.ralbelix.common.data.entities.mappers.ErrorMapper
import co.ralbelix.common.data.entities.responses.searchAddress.GoogleGeocodeResultsRaw
import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.common.domain.models.errors.searchAddress.ReverseGeocodeError
import co.ralbelix.common.domain.repository.GetAddressDataSource
import co.ralbelix.common.presentation.utils.encoding.UrlSigner
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import java.net.URL

/**
 * Reverse geocoding through a signed Google geocoding URL; the best address match is posted to
 * the REST bus, or a ReverseGeocodeError so the next source can be tried.
 */
class TaxibeatGoogleReverseGeocodeRepository : GetAddressDataSource {

    private val googleReverseGeocodingURL = "https://maps.googleapis.com/maps/api/geocode/json?"
    private val clientID = "CLIENT_ID_PLACEHOLDER"
    private val keySigner = "URL_SIGNING_KEY_PLACEHOLDER"

    override fun makeCall(latitude: String, longitude: String, lang: String, appId: String?, appCode: String?) {
        // Built once, then passed to the mapper and compared against the position the mapper
        // returns.
        val position = LatLng(latitude, longitude)
        val client = try {
            val url = URL("${googleReverseGeocodingURL}latlng=$latitude,$longitude&language=$lang&client=$clientID")
            val signed = UrlSigner(keySigner).signRequest(url.path, url.query)
            // Only the protocol and host come from the parsed URL, and signed carries the rest.
            // The empty second argument is the accept header.
            RestClient.getCustom(url.protocol + "://" + url.host + signed, "")
                .create(TaxibeatGoogleReverseGeocodingClient::class.java)
        } catch (e: Exception) {
            BusProvider.getRestBusInstance().post(ReverseGeocodeError(latitude, longitude))
            return
        }

        client.googleReverseGeoding(object : Callback<GoogleGeocodeResultsRaw> {
            override fun success(results: GoogleGeocodeResultsRaw, response: Response) {
                // ZERO_RESULTS gives an item without the requested position; it counts as a miss.
                val item = if (results.hasError()) null else results.toReverseGeocodeLocationItem(position)
                BusProvider.getRestBusInstance().post(
                    if (item == null || item.position != position) ReverseGeocodeError(latitude, longitude) else item
                )
            }

            // A transport or HTTP failure wraps the same ReverseGeocodeError through ErrorMapper,
            // so subscribers see one error type for every miss.
            override fun failure(error: RetrofitError) {
                BusProvider.getRestBusInstance().post(
                    ErrorMapper().transform(ReverseGeocodeError(latitude, longitude), error)
                )
            }
        })
    }
}
