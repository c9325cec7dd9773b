/*
 * A serializable enabled flag with a nullable phone number, so a number may be absent.
 */
package co.ralbelix.driver.domain.models.State

import java.io.Serializable

data class EmergencyCall(val enabled: Boolean, val phoneNumber: String?) : Serializable
