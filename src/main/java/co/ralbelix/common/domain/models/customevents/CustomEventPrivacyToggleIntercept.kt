/*
 * Serializable event that carries one PrivacyToggleItem for an intercepted privacy toggle.
 */
package co.ralbelix.common.domain.models.customevents

import co.ralbelix.common.domain.models.PrivacyToggleItem

import java.io.Serializable

class CustomEventPrivacyToggleIntercept(val privacyToggle: PrivacyToggleItem) : Serializable
