/*
 * A serializable data class that pairs two screen flags, with equality and copy generated.
 */
package co.ralbelix.driver.domain.models.OAuth.Settings

import java.io.Serializable

data class BonusesScreenViews (val bonusesScreenEnabled: Boolean,  val calendarEnabled: Boolean) : Serializable
