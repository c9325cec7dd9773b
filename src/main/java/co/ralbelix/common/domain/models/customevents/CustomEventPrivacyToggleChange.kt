/*
 * Serializable event that carries one PrivacyToggleItem for a privacy toggle change.
 */
package co.ralbelix.common.domain.models.customevents

import co.ralbelix.common.domain.models.PrivacyToggleItem

import java.io.Serializable

class CustomEventPrivacyToggleChange(val privacyToggle: PrivacyToggleItem) : Serializable
