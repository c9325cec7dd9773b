/*
 * Callback contract through which a geocoding source reports a response or an error.
 */
package co.ralbelix.common.domain.interactors.searchAddress

import co.ralbelix.common.domain.models.GeocodeResponse
import co.ralbelix.common.domain.models.errors.Error

interface GeocodeListener {
    fun onGeocodeListenerSuccess(response: GeocodeResponse)
    fun onGeocodeListenerError(error: Error)
}
