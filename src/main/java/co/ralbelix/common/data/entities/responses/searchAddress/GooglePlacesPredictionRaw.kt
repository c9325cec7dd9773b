/*
 * Converts an autocomplete response into a PredictionResult holding prediction items and an error
 * kind taken from status.
 */
package co.ralbelix.common.data.entities.responses.searchAddress

import co.ralbelix.common.domain.models.errors.searchAddress.GoogleError
import co.ralbelix.common.domain.models.searchAddress.PredictionResult

data class GooglePlacesPredictionRaw(
    private val predictions: List<PredictionRaw>?,
    private val result: ResultRaw?,
    private val status: String?
) {
    fun toPredictionResult(): PredictionResult {

        var errorType = GoogleError.NO_ERROR

        // Items are built only when status is OK; any other status, or null predictions, gives an
        // empty list.
        val itemList = predictions?.takeIf { status == GoogleStatus.OK.name }
            ?.map { it.toPredictionItem() } ?: emptyList()


        // NOT_FOUND, OK and a null or unlisted status are not matched here and leave NO_ERROR;
        // quota statuses give OVER_LIMIT and the rest give UNKNOWN_ERROR.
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
        }


        return PredictionResult(itemList, errorType)
    }
}
