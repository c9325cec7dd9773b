/*
 * Maps a response's emergency-call flag and nullable phone number, unchanged, into the domain
 * EmergencyCall.
 */
package co.ralbelix.driver.data.entities.responses.State

import co.ralbelix.driver.domain.models.State.EmergencyCall

data class EmergencyCallRaw (
    private val enabled : Boolean,
    private val phone_number: String?
){
    fun toEmergencyCall() = EmergencyCall(enabled, phone_number)
}
