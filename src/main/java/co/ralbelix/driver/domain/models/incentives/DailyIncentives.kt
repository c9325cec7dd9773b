/*
 * Holds one day's incentives together with a total amount, kept both as an integer and as display
 * text.
 */
package co.ralbelix.driver.domain.models.incentives

data class DailyIncentives(
    val totalAmount: Int = 0,
    val totalAmountFormatted: String = "",
    val date: String = "",
    val incentives: List<Incentive> = emptyList()
)
