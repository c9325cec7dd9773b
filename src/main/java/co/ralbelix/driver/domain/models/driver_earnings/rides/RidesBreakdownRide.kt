/*
 * Single ride entry; every field is a string that defaults to empty.
 */
package co.ralbelix.driver.domain.models.driver_earnings.rides

data class RidesBreakdownRide(
    var time: String = "",
    var pickup: String = "",
    var amount: String = "",
    var webViewUrl: String = ""
) : RidesBreakdownItem()
