/*
 * Error that pairs a GoogleError status with the query whose predictions failed.
 */
package co.ralbelix.common.domain.models.errors.searchAddress

import co.ralbelix.common.domain.models.errors.Error

class GooglePredictionsError(var error: GoogleError,
                             val query: String) : Error() { }
