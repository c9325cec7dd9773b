/*
 * A named zone where an incentive starts, typed by ZoneType; every field is required.
 */
package co.ralbelix.driver.domain.models.incentives

import java.io.Serializable

data class StartZone(
    val id: String,
    val name: String,
    val type: ZoneType
) : Serializable
