/*
 * Holds a mutable optional length and offset, both private with no accessors.
 */
package co.ralbelix.common.data.entities.responses.searchAddress

data class MatchedSubstringRaw(
    private var length: Int?,
    private var offset: Int?
)
