/*
 * Holds a week's ride breakdown days; as an Array, data class equality compares it by reference.
 */
package co.ralbelix.driver.domain.models

import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownDay

data class DriverWeeklyRides(
    var days: Array<RidesBreakdownDay> = emptyArray()
)
