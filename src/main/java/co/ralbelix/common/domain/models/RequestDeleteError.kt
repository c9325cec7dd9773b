/*
 * Error type for a delete request, adding nothing to its Error base.
 */
package co.ralbelix.common.domain.models

import co.ralbelix.common.domain.models.errors.Error

class RequestDeleteError : Error()
