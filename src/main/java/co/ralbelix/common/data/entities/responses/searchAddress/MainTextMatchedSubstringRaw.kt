/*
 * Holds an optional length and offset, both private with no accessors.
 */
package co.ralbelix.common.data.entities.responses.searchAddress

data class MainTextMatchedSubstringRaw(
    private val length: Int?,
    private val offset: Int?
)
