/*
 * Loads driver earnings, weekly rides, balance summary and weekly transactions, and previews and
 * confirms an instant payout, all through one Retrofit client. Each call returns immediately, and
 * its result reaches subscribers only as an object posted on the REST bus. A success is converted
 * to a domain object by a mapper or by a conversion method on the raw response. A failure becomes
 * a request-specific error object filled by ErrorMapper. For the two payout calls, failures with a
 * status in EXPECTED_ERROR_RANGE first try to read a structured error body. One shared instance is
 * reached through INSTANCE, and the constructor is private.
 */
package co.ralbelix.driver.data.repository

import co.ralbelix.common.data.clients.RestClient
import co.ralbelix.common.data.entities.mappers.ErrorMapper
import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.driver.data.clients.DriverEarningsClient
import co.ralbelix.driver.data.entities.mappers.DriverEarningsMapper
import co.ralbelix.driver.data.entities.mappers.DriverWeeklyRidesMapper
import co.ralbelix.driver.data.entities.responses.BalancePayoutConfirmErrorRaw
import co.ralbelix.driver.data.entities.responses.BalancePayoutConfirmRaw
import co.ralbelix.driver.data.entities.responses.BalancePayoutPreviewErrorRaw
import co.ralbelix.driver.data.entities.responses.BalancePayoutPreviewRaw
import co.ralbelix.driver.data.entities.responses.DriverEarningsRaw
import co.ralbelix.driver.data.entities.responses.DriverWeeklyRidesRaw
import co.ralbelix.driver.data.entities.responses.GetBalanceSummaryRaw
import co.ralbelix.driver.data.entities.responses.driver_earnings.TransactionHistoryRaw
import co.ralbelix.driver.domain.models.errors.BalanceSummaryError
import co.ralbelix.driver.domain.models.errors.BalanceWeeklyTransactionsError
import co.ralbelix.driver.domain.models.errors.DriverEarningsError
import co.ralbelix.driver.domain.models.errors.DriverWeeklyRidesError
import co.ralbelix.driver.domain.models.errors.InstantPaymentExecutionUnexpectedError
import co.ralbelix.driver.domain.models.errors.InstantPaymentUnexpectedError
import co.ralbelix.driver.domain.repository.DriverEarningsDataSource
import retrofit.Callback
import retrofit.mime.TypedString
import retrofit.RetrofitError
import retrofit.client.Response

class DriverEarningsRepository private constructor() : DriverEarningsDataSource {

    /**
     * The client is created when the single instance is constructed, which happens on the first
     * access to INSTANCE.
     */
    private val client = RestClient.setApiVersion2().create(DriverEarningsClient::class.java)

    override fun getDriverEarnings() {
        client.getDriverEarnings(object : Callback<DriverEarningsRaw> {
            override fun success(driverEarnings: DriverEarningsRaw, response: Response) {
                BusProvider.getRestBusInstance().post(
                        DriverEarningsMapper.transform(driverEarnings)
                )
            }

            // Each request posts its own error type, so a subscriber can tell which call failed
            // even though every event goes on the same bus.
            override fun failure(error: RetrofitError) {
                BusProvider.getRestBusInstance().post(
                        ErrorMapper().transform(DriverEarningsError(), error)
                )
            }
        })
    }

    /**
     * weekStart is passed to the client unchanged; this class does no parsing or validation of it.
     */
    override fun getDriverWeeklyRides(weekStart: String) {
        client.getDriverWeeklyRides(weekStart, object : Callback<DriverWeeklyRidesRaw> {
            override fun success(driverWeeklyRides: DriverWeeklyRidesRaw, response: Response?) {
                BusProvider.getRestBusInstance().post(
                        DriverWeeklyRidesMapper.transform(driverWeeklyRides)
                )
            }

            override fun failure(error: RetrofitError) {
                BusProvider.getRestBusInstance().post(
                        ErrorMapper().transform(DriverWeeklyRidesError(), error))
            }
        })
    }

    override fun getBalanceSummary() {
        client.getBalanceSummary(object : Callback<GetBalanceSummaryRaw> {

            override fun success(balanceSummaryResponse: GetBalanceSummaryRaw, response: Response?) {
                // This success is posted as converted by the raw object itself, with no separate
                // mapper class.
                BusProvider.getRestBusInstance().post(balanceSummaryResponse.toBalanceDetails())
            }

            override fun failure(error: RetrofitError) {
                BusProvider.getRestBusInstance().post(
                        ErrorMapper().transform(BalanceSummaryError(), error))
            }

        })
    }

    override fun getBalanceWeeklyTransactions(weekStart: String) {
        client.getBalanceWeeklyTransactions(weekStart, object : Callback<TransactionHistoryRaw> {
            override fun success(balanceWeeklyTransactions: TransactionHistoryRaw, response: Response?) {
                BusProvider.getRestBusInstance().post(
                        balanceWeeklyTransactions.toWeekBalanceTransactionsResponse()
                )
            }

            override fun failure(error: RetrofitError) {
                BusProvider.getRestBusInstance().post(
                        ErrorMapper().transform(BalanceWeeklyTransactionsError(), error)
                )
            }
        })
    }

    override fun getBalancePayoutPreview() {
        client.getBalancePayoutPreview(object : Callback<BalancePayoutPreviewRaw> {
            override fun success(balancePayoutPreview: BalancePayoutPreviewRaw, response: Response?) {
                BusProvider.getRestBusInstance().post(
                        balancePayoutPreview.toInstantPaymentConfirmation()
                )
            }

            override fun failure(error: RetrofitError) {
                // A status such as 404 is in 403..419, so the body is parsed as
                // BalancePayoutPreviewErrorRaw and posted as a payment failure. If parsing throws
                // a RuntimeException or yields another type, the result is null and the generic
                // InstantPaymentUnexpectedError is posted instead. A 500, or a network error with
                // no response (whose null status is never in the range), goes straight to that
                // generic error.
                BusProvider.getRestBusInstance().post(
                        if (error.response?.status in EXPECTED_ERROR_RANGE) {
                            ((try { error.getBodyAs(BalancePayoutPreviewErrorRaw::class.java) } catch (e: RuntimeException) { null }) as? BalancePayoutPreviewErrorRaw)?.toInstantPaymentFailure()
                                    ?: ErrorMapper().transform(InstantPaymentUnexpectedError(), error)
                        } else ErrorMapper().transform(InstantPaymentUnexpectedError(), error)
                )
            }
        })
    }

    override fun postBalancePayoutConfirm() {
        // The request body is a fixed TypedString, so confirmation takes no input from the caller.
        client.postBalancePayoutConfirm(TypedString(""), object : Callback<BalancePayoutConfirmRaw> {
            override fun success(balancePayoutConfirm: BalancePayoutConfirmRaw, response: Response?) {
                BusProvider.getRestBusInstance().post(
                        balancePayoutConfirm.toInstantPaymentExecution()
                )
            }

            override fun failure(error: RetrofitError) {
                // Follows the same status check and fallback as the preview failure, but parses
                // BalancePayoutConfirmErrorRaw and falls back to
                // InstantPaymentExecutionUnexpectedError.
                BusProvider.getRestBusInstance().post(
                        if (error.response?.status in EXPECTED_ERROR_RANGE) {
                            ((try { error.getBodyAs(BalancePayoutConfirmErrorRaw::class.java) } catch (e: RuntimeException) { null }) as? BalancePayoutConfirmErrorRaw)?.toInstantPaymentExecution()
                                    ?: ErrorMapper().transform(InstantPaymentExecutionUnexpectedError(), error)
                        } else ErrorMapper().transform(InstantPaymentExecutionUnexpectedError(), error)
                )
            }
        })
    }

    companion object {
        @JvmStatic
        val INSTANCE: DriverEarningsRepository by lazy { DriverEarningsRepository() }

        // HTTP statuses whose body is parsed as a payout error payload
        private val EXPECTED_ERROR_RANGE = 403..419
    }
}
