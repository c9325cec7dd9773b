/*
 * Converts a place-details response into a PlaceDetailsResult that pairs one location item with an
 * error kind derived from status.
 */
package co.ralbelix.common.data.entities.responses.searchAddress

import co.ralbelix.common.domain.models.LocationItem
import co.ralbelix.common.domain.models.errors.searchAddress.GoogleError
import co.ralbelix.common.domain.models.searchAddress.PlaceDetailsResult

data class GooglePlaceDetailsRaw(
    private var result: ResultRaw?,
    private var status: String?
) {


    fun toPlaceDetailsResult(): PlaceDetailsResult {

        var errorType = GoogleError.NO_ERROR

        var item = LocationItem()


        // Quota statuses map to OVER_LIMIT, and denied, invalid and unknown-error statuses map to
        // UNKNOWN_ERROR. ZERO_RESULTS, NOT_FOUND and a null or unlisted status keep NO_ERROR with
        // an empty LocationItem. Only OK fills the item, and a null result under OK still gives an
        // empty item.
        if (status == GoogleStatus.ZERO_RESULTS.name) {
            errorType = GoogleError.NO_ERROR
        } else if (status == GoogleStatus.OVER_DAILY_LIMIT.name) {
            errorType = GoogleError.OVER_LIMIT
        } else if (status == GoogleStatus.OVER_QUERY_LIMIT.name) {
            errorType = GoogleError.OVER_LIMIT
        } else if (status == GoogleStatus.REQUEST_DENIED.name) {
            errorType = GoogleError.UNKNOWN_ERROR
        } else if (status == GoogleStatus.INVALID_REQUEST.name) {
            errorType = GoogleError.UNKNOWN_ERROR
        } else if (status == GoogleStatus.UNKNOWN_ERROR.name) {
            errorType = GoogleError.UNKNOWN_ERROR
        } else if (status == GoogleStatus.NOT_FOUND.name) {
            errorType = GoogleError.NO_ERROR
        } else if (status == GoogleStatus.OK.name) {
            item = result?.toLocationItemWithPosition() ?: LocationItem()
        }

        return PlaceDetailsResult(item, errorType)

    }
}
