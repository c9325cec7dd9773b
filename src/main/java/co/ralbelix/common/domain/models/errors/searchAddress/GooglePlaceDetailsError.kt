/*
 * Error that pairs a GoogleError status with the place id whose details lookup failed.
 */
package co.ralbelix.common.domain.models.errors.searchAddress

import co.ralbelix.common.domain.models.errors.Error

class GooglePlaceDetailsError (var error: GoogleError,
                               val placeId: String) : Error() { }
