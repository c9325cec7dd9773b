/*
 * Groups optional overall and limited rating summaries; either may be null.
 */
package co.ralbelix.driver.data.entities.responses.account

data class DriverRating(
    var all: DriverRatingAll? = null,
    var limit: DriverRatingLimit? = null
)
