/*
 * Main and secondary display text of a prediction, plus private match ranges.
 */
package co.ralbelix.common.data.entities.responses.searchAddress

data class StructuredFormattingRaw(
    val main_text: String?,
    private val main_text_matched_substrings: List<MainTextMatchedSubstringRaw>?,
    val secondary_text: String?
)
