/*
 * Mutable optional offset and value, both defaulting to null when omitted.
 */
package co.ralbelix.common.data.entities.responses.searchAddress

data class TermRaw(
    private var offset: Int? = null,
    private var value: String? = null
)
