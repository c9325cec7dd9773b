/*
 * Fare screen setting; the fare breakdown stays hidden unless explicitly enabled.
 */
package co.ralbelix.driver.domain.models

class FareScreenSettings(val showFareBreakdown: Boolean = false)
