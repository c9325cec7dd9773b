/*
 * Error type for an export request that can tell whether its name matches the in-progress code.
 */
package co.ralbelix.common.domain.models

import co.ralbelix.common.domain.models.errors.Error

class RequestExportError : Error() {

    private val requestInProgress = "_EXPORT_ALREADY_EXISTS_"

    fun isRequestInProgress(): Boolean {
        return name == requestInProgress
    }
}
