/*
 * Maps a transaction-history response into domain objects for a week's balance details.
 * toWeekBalanceTransactionsResponse wraps toWeekBalanceTransactions, which delegates to
 * TransactionHistory.toTransactions. That method turns each Day, in reversed order, into a
 * BalanceTransactionDay, and each Day turns its Items into BalanceTransactions. Weekday names come
 * from a shared, lazily built list of seven string resources indexed by the day number. Each
 * item's two type flags come from its highlight flag and from the sign of its amount.
 */
package co.ralbelix.driver.data.entities.responses.driver_earnings

import co.ralbelix.driver.R
import co.ralbelix.driver.data.entities.responses.DriverResponse
import co.ralbelix.driver.data.entities.responses.driver_rides.Url
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetailsTransactions
import co.ralbelix.driver.domain.models.driver_earnings.balance.transactions.BalanceTransaction
import co.ralbelix.driver.domain.models.driver_earnings.balance.transactions.BalanceTransactionDay
import co.ralbelix.driver.presentation.utils.FormatUtils

data class TransactionHistoryRaw(val transaction_history: TransactionHistory) : DriverResponse() {

    data class TransactionHistory(
        val rides: Int = 0,
        val days: ArrayList<Day>
    ) {

        /**
         * Builds a fresh list, so an empty days list gives an empty result.
         */
        fun toTransactions(): List<BalanceTransactionDay> {
            val days = ArrayList<BalanceTransactionDay>()

            // this.days is required because the local list shadows the property; reversed() walks
            // from last to first, so received [Mon, Tue] becomes [Tue, Mon].
            this.days.reversed().forEach {
                days.add(it.toBalanceTransactionDay())
            }

            return days
        }

    }

    data class Day(
        val date: String,
        val title: String,
        val day: Int,
        val items: ArrayList<Item>
    ) {

        fun toBalanceTransactionDay(): BalanceTransactionDay {
            // day is 1-based, starting with Monday
            val name = DAY_NAME_RESOURCES[day - 1]

            val date = FormatUtils.getFormattedDateFromShort(this.date, "d/M")

            val transactions = ArrayList<BalanceTransaction>()

            items.forEach {
                transactions.add(it.toBalanceTransaction())
            }

            return BalanceTransactionDay(name, date, transactions)
        }

    }

    data class Item(
        val url: Url?,
        val amount: Amount,
        val description: String,
        val highlight: Boolean,
        val progressive_balance: String?
    ) {

        fun toBalanceTransaction(): BalanceTransaction {
            return BalanceTransaction(
                url?.href,
                getDayTransactionType(),
                description,
                amount.formatted ?: "",
                getDayPrimaryAmountType(),
                progressive_balance
            )
        }

        /**
         * Depends only on highlight, never on the amount's sign.
         */
        private fun getDayTransactionType(): BalanceTransaction.Type {
            return if (highlight)
                BalanceTransaction.Type.POSITIVE
            else
                BalanceTransaction.Type.NEUTRAL
        }

        /**
         * Compares the numeric amount with zero: 12.5 gives POSITIVE, -3.0 NEGATIVE, 0.0 NEUTRAL,
         * and a null amount also falls back to NEGATIVE.
         */
        private fun getDayPrimaryAmountType(): BalanceTransaction.Type {
            return amount.amount?.let {
                if (it > 0.0)
                    BalanceTransaction.Type.POSITIVE
                else if (it < 0.0)
                    BalanceTransaction.Type.NEGATIVE
                else BalanceTransaction.Type.NEUTRAL
            } ?: BalanceTransaction.Type.NEGATIVE
        }

    }

    companion object {

        /**
         * Order matters: index 0 is Monday and index 6 is Sunday, matching the day number minus
         * one.
         */
        private val DAY_NAME_RESOURCES by lazy {
            listOf(
                R.string.statsMyRidesMonday,
                R.string.statsMyRidesTuesday,
                R.string.statsMyRidesWednesday,
                R.string.statsMyRidesThursday,
                R.string.statsMyRidesFriday,
                R.string.statsMyRidesSaturday,
                R.string.statsMyRidesSunday
            )
        }

    }

    fun toWeekBalanceTransactions(): List<BalanceTransactionDay> {
        return transaction_history.toTransactions()
    }

    fun toWeekBalanceTransactionsResponse(): BalanceDetailsTransactions {
        return BalanceDetailsTransactions(toWeekBalanceTransactions())
    }

}
