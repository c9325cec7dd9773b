/*
 * makeCall sends the coordinates and language as query parameters through the default REST client
 * and posts exactly one event per call. A reply can succeed at the HTTP level yet carry an error;
 * it then posts ReverseGeocodeError, the same type a transport failure posts through ErrorMapper.
 * appId and appCode are not used.
 */
package co.ralbelix.common.data.repository.searchAddress

import co.ralbelix.common.data.clients.RestClient
import co.ralbelix.common.data.clients.searchAddress.reverseGeocode.OpenStreetMapsReverseGeocodingClient
import co.ralbelix.common.data.entities.mappers.ErrorMapper
import co.ralbelix.common.data.entities.responses.searchAddress.OpenStreetMapsReverseGeocode.OpenStreetMapReverseResultsRaw
import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.common.domain.models.errors.searchAddress.ReverseGeocodeError
import co.ralbelix.common.domain.repository.GetAddressDataSource
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Reverse geocoding with OpenStreetMap data through the app's REST host; the address is posted to
 * the REST bus at the requested position, or a ReverseGeocodeError.
 */
class OpenStreetMapsReverseGeocodeRepository : GetAddressDataSource {

    override fun makeCall(latitude: String, longitude: String, lang: String, appId: String?, appCode: String?) {
        // format json asks for a JSON reply, and the coordinate strings are passed as given, for
        // example lat 37.98 and lon 23.72.
        val query = hashMapOf(
            "format" to "json",
            "lat" to latitude,
            "lon" to longitude,
            "accept-language" to lang
        )
        // A new client is built on every call from the version 2 API settings.
        RestClient.setApiVersion2().create(OpenStreetMapsReverseGeocodingClient::class.java)
            .openStreetReverseGeoding(query, object : Callback<OpenStreetMapReverseResultsRaw> {
                override fun success(result: OpenStreetMapReverseResultsRaw, response: Response) {
                    val item = result.toLocationItem()
                    if (result.hasError()) {
                        BusProvider.getRestBusInstance().post(ReverseGeocodeError(latitude, longitude))
                    } else {
                        // The requested point replaces whatever position the reply mapped to, so
                        // subscribers can match the item to their request.
                        item.position = LatLng(latitude, longitude)
                        BusProvider.getRestBusInstance().post(item)
                    }
                }

                override fun failure(error: RetrofitError) {
                    BusProvider.getRestBusInstance().post(
                        ErrorMapper().transform(ReverseGeocodeError(latitude, longitude), error)
                    )
                }
            })
    }
}
