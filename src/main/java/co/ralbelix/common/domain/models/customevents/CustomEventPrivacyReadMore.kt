/*
 * Serializable event that carries the URL for a privacy read-more action.
 */
package co.ralbelix.common.domain.models.customevents

import java.io.Serializable

class CustomEventPrivacyReadMore(val url: String) : Serializable
