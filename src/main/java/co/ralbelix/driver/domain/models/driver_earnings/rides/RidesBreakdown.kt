/*
 * Root of a three-level breakdown: weeks hold days, which hold rides.
 */
package co.ralbelix.driver.domain.models.driver_earnings.rides

data class RidesBreakdown(
    var weeks: Array<RidesBreakdownWeek> = emptyArray()
)
