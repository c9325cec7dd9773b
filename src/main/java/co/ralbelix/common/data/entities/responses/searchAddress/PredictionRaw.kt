/*
 * Raw autocomplete prediction, converted into a PredictionItem built from its description,
 * structured main and secondary text, and place id.
 */
package co.ralbelix.common.data.entities.responses.searchAddress

import co.ralbelix.common.domain.models.searchAddress.PredictionItem

data class PredictionRaw(
    private val description: String?,
    private val id: String?,
    private val matched_substrings: List<MatchedSubstringRaw>?,
    private val structured_formatting: StructuredFormattingRaw?,
    private val place_id: String?,
    private val reference: String?,
    private val terms: List<TermRaw>?,
    private val types: List<String>?
) {
    /**
     * Each missing value, including an absent structured_formatting, becomes an empty string, so
     * all four arguments are non-null.
     */
    fun toPredictionItem() = PredictionItem(
        description ?: "",
        structured_formatting?.main_text ?: "",
        structured_formatting?.secondary_text ?: "",
        place_id ?: ""
    )
}
