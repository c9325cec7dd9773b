/*
 * Response status values; the code compares each constant's name with the raw status string.
 */
package co.ralbelix.common.data.entities.responses.searchAddress

internal enum class GoogleStatus {
    ZERO_RESULTS, OVER_DAILY_LIMIT, OVER_QUERY_LIMIT, REQUEST_DENIED, INVALID_REQUEST, UNKNOWN_ERROR, NOT_FOUND, OK
}
