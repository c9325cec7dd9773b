package co.ralbelix.driver.data.entities.responses.incentives

import co.ralbelix.driver.domain.models.incentives.StartZone

data class StartZoneRaw(private val id: String,
                        private val type: String,
                        private val name: String) {

    /**
     * Id and name are swapped relative to the constructor order here; StartZone takes id, name,
     * then type.
     */
    fun toStartZone() = StartZone(id, name, toZoneType(type))

}
