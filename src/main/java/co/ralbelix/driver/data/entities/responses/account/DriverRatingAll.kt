/*
 * Overall rating where current may be null and total defaults to zero.
 */
package co.ralbelix.driver.data.entities.responses.account

data class DriverRatingAll(
    var current: Double? = null,
    var total: Int = 0
)
