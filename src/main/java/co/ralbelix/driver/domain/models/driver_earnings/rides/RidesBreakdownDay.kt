/*
 * One day's entry with its rides; every field defaults to empty.
 */
package co.ralbelix.driver.domain.models.driver_earnings.rides

data class RidesBreakdownDay(
    var day: String = "",
    var date: String = "",
    var rides: Array<RidesBreakdownRide> = emptyArray()
) : RidesBreakdownItem()
