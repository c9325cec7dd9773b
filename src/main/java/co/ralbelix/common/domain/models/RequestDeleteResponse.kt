/*
 * Serializable delete-request result with a nullable reference id, a skip-verification flag and an
 * expiration value.
 */
package co.ralbelix.common.domain.models

import java.io.Serializable

class RequestDeleteResponse @JvmOverloads constructor(
    val idReference: String?,
    val skipVerificationScreen: Boolean = false,
    val expiration: Int = 0
) : Serializable
