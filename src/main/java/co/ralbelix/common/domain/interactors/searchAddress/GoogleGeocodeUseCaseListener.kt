/*
 * Receives the addresses that passed filtering, or a single geocoder error once the search gives
 * up.
 */
package co.ralbelix.common.domain.interactors.searchAddress

import co.ralbelix.common.domain.models.GeocodeResponse
import co.ralbelix.common.domain.models.errors.searchAddress.GeocoderError

interface GoogleGeocodeUseCaseListener {
    fun onAddressesReceived(response: GeocodeResponse)
    fun onAddressesError(error: GeocoderError)
}
