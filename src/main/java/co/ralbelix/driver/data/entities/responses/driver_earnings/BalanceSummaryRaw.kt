/*
 * Turns a raw balance summary into a single BalanceDetails domain object. The summary holds either
 * a beat_owes part or a driver_owes part, and toBalanceDetails picks a branch by which part is
 * present. Each branch hands its part to its own private mapper, and the driver_owes mapper
 * negates the amount.
 */
package co.ralbelix.driver.data.entities.responses.driver_earnings

import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetails

data class BalanceSummaryRaw(
    private val beat_owes: BeatOwes?,
    private val driver_owes: DriverOwes?
) {
    data class BeatOwes(
        val enabled: Boolean,
        val amount : Double,
        val amount_formatted : String,
        val explanation: String,
        val period: String,
        val description: String,
        val has_error: Boolean
    )
    data class DriverOwes(
        val amount : Double,
        val amount_formatted : String,
        val payable_formatted: String?,
        val payable_deadline: String?,
        val overdue_days: Int?,
        val how_do_i_pay: String,
        val explanation: String?
    )

    /**
     * beat_owes wins: if both parts are set, driver_owes is ignored, and if both are null an
     * IllegalArgumentException is thrown.
     */
    fun toBalanceDetails(): BalanceDetails {
        return if (beat_owes != null)
            getPositiveOrZero(beat_owes)
        else
            getNegative(driver_owes
                ?: throw IllegalArgumentException("Only one of the two properties ('beat_owes', 'driver_owes') can be non null at any given time."))
    }

    /**
     * Copies the amount unchanged and adds enabled, period, description and has_error, which the
     * driver_owes branch does not supply.
     */
    private fun getPositiveOrZero(response: BeatOwes) = BalanceDetails(
        response.amount,
        response.amount_formatted,
        response.enabled,
        response.explanation,
        response.period,
        response.description,
        response.has_error
    )

    // A debt owed by the driver is reported as a negative balance
    private fun getNegative(response: DriverOwes) = BalanceDetails(
        -response.amount,
        response.amount_formatted,
        explanation = response.explanation,
        minAmountDue = response.payable_formatted,
        payableUntil = response.payable_deadline,
        overdueDays = response.overdue_days,
        howDoIPayUrl = response.how_do_i_pay
    )
}
