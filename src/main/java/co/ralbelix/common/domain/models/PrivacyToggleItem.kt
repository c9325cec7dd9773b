/*
 * Serializable privacy toggle with an id, texts, a mutable current value and an optional url.
 * Equality and hashing use only the id.
 */
package co.ralbelix.common.domain.models

import java.io.Serializable

data class PrivacyToggleItem(
    val id: String,
    val title: String,
    val subtitle: String,
    var currentValue: Boolean,
    val url: String?
) : Serializable {
    /**
     * Needs the same runtime class and the same id; title, subtitle, currentValue and url are
     * ignored, so flipping a toggle keeps it equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }

        if (this === other) {
            return true
        }

        if (other::class.java != this::class.java) {
            return false
        }

        return id == (other as PrivacyToggleItem).id
    }

    /**
     * Hashes the id alone, matching equals, so changing currentValue does not move the item in
     * hash sets.
     */
    override fun hashCode(): Int = id.hashCode()
}
