/*
 * A serializable wrapper whose single EmergencyCall reference may be null.
 */
package co.ralbelix.driver.domain.models.State

import java.io.Serializable

data class SafetyKit (val emergencyCall: EmergencyCall?) : Serializable
