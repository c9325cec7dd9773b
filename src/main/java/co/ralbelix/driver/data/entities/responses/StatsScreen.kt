/*
 * Holds two Serializable flags for the driver stats page and the balance section.
 */
package co.ralbelix.driver.data.entities.responses

import java.io.Serializable

class StatsScreen (
    val driver_stats_page_enabled: Boolean,
    val show_native_balance_section: Boolean
) : Serializable
