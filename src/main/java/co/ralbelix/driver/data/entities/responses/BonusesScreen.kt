/*
 * Holds two Serializable flags for the bonuses screen.
 */
package co.ralbelix.driver.data.entities.responses

import java.io.Serializable

class BonusesScreen(
    val bonuses_screen_enabled: Boolean,
    val hide_weekly_calendar: Boolean
) : Serializable
