/*
 * Retrofit interface for the driver's earnings and balance screens. Every call is asynchronous and
 * delivers the parsed raw response to its Callback. The weekly calls take a week start that is
 * placed in the URL path as given.
 */
package co.ralbelix.driver.data.clients

import co.ralbelix.driver.data.entities.responses.BalancePayoutConfirmRaw
import co.ralbelix.driver.data.entities.responses.BalancePayoutPreviewRaw
import co.ralbelix.driver.data.entities.responses.DriverEarningsRaw
import co.ralbelix.driver.data.entities.responses.DriverWeeklyRidesRaw
import co.ralbelix.driver.data.entities.responses.GetBalanceSummaryRaw
import co.ralbelix.driver.data.entities.responses.driver_earnings.TransactionHistoryRaw
import retrofit.Callback
import retrofit.http.Body
import retrofit.mime.TypedString
import retrofit.http.GET
import retrofit.http.POST
import retrofit.http.Path

interface DriverEarningsClient {

    /**
     * The embed query asks for last week's rides in the same response as the earnings.
     */
    @GET("/driver/earnings?embed=last_week_rides")
    fun getDriverEarnings(callback: Callback<DriverEarningsRaw>)

    @GET("/driver/earnings/rides/{week_start}")
    fun getDriverWeeklyRides(
        @Path("week_start") weekStart: String,
        callback: Callback<DriverWeeklyRidesRaw>
    )

    /**
     * Last week's transactions and the weekly transaction count are embedded in the summary
     * through the query string.
     */
    @GET("/driver/account/balance/summary?embed=last_week_transactions,weekly_transaction_count")
    fun getBalanceSummary(callback: Callback<GetBalanceSummaryRaw>)

    @GET("/driver/account/balance/payout/preview")
    fun getBalancePayoutPreview(callback: Callback<BalancePayoutPreviewRaw>)

    /**
     * The confirm POST carries no data but still passes an empty TypedString body.
     */
    @POST("/driver/account/balance/payout/confirm")
    fun postBalancePayoutConfirm(@Body empty: TypedString, callback: Callback<BalancePayoutConfirmRaw>)

    /**
     * Same path scheme as the weekly rides call, but it returns the transaction history for that
     * week.
     */
    @GET("/driver/account/balance/transactions/{week_start}")
    fun getBalanceWeeklyTransactions(
        @Path("week_start") weekStart: String,
        callback: Callback<TransactionHistoryRaw>
    )
}
