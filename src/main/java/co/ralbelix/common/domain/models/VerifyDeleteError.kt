/*
 * Error type for delete verification; isInvalidCredentials reports whether the error name equals
 * the verification-failed code.
 */
package co.ralbelix.common.domain.models

import co.ralbelix.common.domain.models.errors.Error

class VerifyDeleteError : Error() {
    private val verificationFailed = "_VERIFICATION_FAILED_"

    fun isInvalidCredentials(): Boolean {
        return name == verificationFailed
    }
}
