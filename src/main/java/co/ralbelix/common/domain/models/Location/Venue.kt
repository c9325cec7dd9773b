/*
 * Serializable venue record whose name, type, id and icon URL default to empty strings.
 */
package co.ralbelix.common.domain.models.Location

import java.io.Serializable

data class Venue(
        val name: String? = "",
        val type: String? = "",
        val id: String? = "",
        val iconUrl: String?  = ""
    ): Serializable
