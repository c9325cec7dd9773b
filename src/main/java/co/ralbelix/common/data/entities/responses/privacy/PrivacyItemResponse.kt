/*
 * One toggle entry: an id, a required on/off value, and optional label, description and url.
 */
package co.ralbelix.common.data.entities.responses.privacy

class PrivacyItemResponse(
    val id: String,
    val label: String?,
    val description: String?,
    val value: Boolean,
    val url: String?
)
