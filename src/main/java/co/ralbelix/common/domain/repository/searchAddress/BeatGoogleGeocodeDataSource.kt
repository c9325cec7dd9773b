/*
 * Contract for a geocoding source whose getAddress returns nothing, so results reach callers only
 * through geocodeListener, which should be set before calling it.
 */
package co.ralbelix.common.domain.repository.searchAddress

import co.ralbelix.common.domain.interactors.searchAddress.GeocodeListener

interface BeatGoogleGeocodeDataSource {
    var geocodeListener: GeocodeListener
    fun getAddress(
        address: String,
        country: String,
        language: String,
        apiKey: String
    )
}
