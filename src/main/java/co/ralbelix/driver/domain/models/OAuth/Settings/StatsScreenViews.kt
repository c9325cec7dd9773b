/*
 * Holds two read-only flags; as a plain class, its instances compare by reference.
 */
package co.ralbelix.driver.domain.models.OAuth.Settings

class StatsScreenViews(
    val statsPageEnabled: Boolean,  val showNativeMyBalance: Boolean
)
