/*
 * Status codes for Google searches; both result classes default to NO_ERROR.
 */
package co.ralbelix.common.domain.models.errors.searchAddress

enum class GoogleError {
	NO_ERROR,
	NO_RESULTS,
	OVER_LIMIT,
	UNKNOWN_ERROR,
	NETWORK_ERROR
}
