/*
 * Immutable, Serializable pair of a nullable label and URL, embedded in DriverMenu.
 */
package co.ralbelix.driver.domain.models.Account

import java.io.Serializable

data class ServiceInfo(
    val label: String?,
    val url: String?
) : Serializable
