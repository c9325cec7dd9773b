/*
 * Serializable country; isoCode "co" makes AddressDetails use its stored address.
 */
package co.ralbelix.common.domain.models

import java.io.Serializable

data class Country(
        val name: String? = "",
        val isoCode: String? = "",
        val phonePrefix: Int = 0
) : Serializable
