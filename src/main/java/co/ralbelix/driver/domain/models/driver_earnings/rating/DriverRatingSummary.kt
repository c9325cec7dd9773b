/*
 * Average and per-star counts, zero by default; unlike the rate classes, not Serializable.
 */
package co.ralbelix.driver.domain.models.driver_earnings.rating

data class DriverRatingSummary(
    var average: Double = 0.0,

    var totalRatings: Int = 0,

    var ones: Int = 0,

    var twos: Int = 0,

    var threes: Int = 0,

    var fours: Int = 0,

    var fives: Int = 0
)
