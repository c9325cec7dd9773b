/*
 * Maps the optional emergency call into SafetyKit; an absent call stays null.
 */
package co.ralbelix.driver.data.entities.responses.State

import co.ralbelix.driver.domain.models.State.SafetyKit

data class SafetyKitRaw(
    private val emergency_call : EmergencyCallRaw?

){
    fun toSafetyKit() =  SafetyKit(emergency_call?.toEmergencyCall())
}
