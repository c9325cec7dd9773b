/*
 * Limited rating summary whose numbers default to zero and method to null.
 */
package co.ralbelix.driver.data.entities.responses.account

data class DriverRatingLimit(
    var current: Double = 0.0,
    var total: Double = 0.0,
    var limit: Int = 0,
    var method: String? = null
)
