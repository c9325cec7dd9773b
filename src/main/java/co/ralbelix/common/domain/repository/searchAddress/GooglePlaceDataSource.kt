/*
 * Gives every Google place source a shared default check that maps a GoogleError to whether it
 * counts as a failure.
 */
package co.ralbelix.common.domain.repository.searchAddress

import co.ralbelix.common.domain.models.errors.searchAddress.GoogleError

interface GooglePlaceDataSource {
    fun hasResponseError(error: GoogleError): Boolean {
        var hasError = true
        // NO_RESULTS returns false just like NO_ERROR, so an empty result is not treated as an
        // error, while UNKNOWN_ERROR, OVER_LIMIT and NETWORK_ERROR return true.
        when (error) {
            GoogleError.NO_ERROR,
            GoogleError.NO_RESULTS -> hasError = false
            GoogleError.UNKNOWN_ERROR, GoogleError.OVER_LIMIT,
            GoogleError.NETWORK_ERROR -> hasError = true
        }
        return hasError
    }
}
