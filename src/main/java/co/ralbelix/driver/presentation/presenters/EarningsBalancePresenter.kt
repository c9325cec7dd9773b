/*
 * Drives the earnings balance screen from bus events. initialize logs an analytics event,
 * registers on the UI bus and requests the balance summary; the answer and later responses arrive
 * through the @Subscribe methods. A received balance is shown, and when it has weeks, the first
 * week's days are revealed after a delay. Expanding a later week goes through onWeekDataRequested,
 * which stores the target positions in the pending fields before requesting that week, and
 * showWeek reads and then clears them. Events only reach the presenter between initialize and
 * destroy.
 */
package co.ralbelix.driver.presentation.presenters

import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.common.domain.executors.SafeBus
import co.ralbelix.common.domain.interactors.SharedPrefsUseCase
import co.ralbelix.common.presentation.components.navigation.Navigator
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.R
import co.ralbelix.driver.data.repository.Analytics.FirebaseAnalyticsRepository
import co.ralbelix.driver.data.repository.DriverEarningsRepository
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository
import co.ralbelix.driver.domain.interactors.Analytics.FirebaseAnalyticsUseCase
import co.ralbelix.driver.domain.interactors.BalanceSummaryUseCase
import co.ralbelix.driver.domain.interactors.BalanceWeeklyTransactionsUseCase
import co.ralbelix.driver.domain.models.FirebaseAnalyticsEvents
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetails
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetailsTransactions
import co.ralbelix.driver.domain.models.driver_earnings.balance.transactions.BalanceTransactionDay
import co.ralbelix.driver.domain.models.driver_earnings.balance.transactions.BalanceTransactionHistory
import co.ralbelix.driver.domain.models.driver_earnings.balance.transactions.BalanceTransactionWeek
import co.ralbelix.driver.domain.models.driver_earnings.instant_payment.InstantPaymentConfirmationResponse
import co.ralbelix.driver.domain.models.errors.BalanceSummaryError
import co.ralbelix.driver.domain.models.errors.BalanceWeeklyTransactionsError
import co.ralbelix.driver.domain.models.errors.InstantPaymentFailureResponse
import co.ralbelix.driver.domain.models.errors.InstantPaymentUnexpectedError
import co.ralbelix.driver.presentation.navigation.Navigator as BeatNavigator
import co.ralbelix.driver.presentation.screens.EarningsBalanceScreen

import com.squareup.otto.Subscribe

class EarningsBalancePresenter(
        private val screen: EarningsBalanceScreen,
        private val navigator: Navigator = Navigator,
        private val beatNavigator: BeatNavigator = BeatNavigator.getInstance(),
        private val balanceSummaryUseCase: BalanceSummaryUseCase = BalanceSummaryUseCase(DriverEarningsRepository.INSTANCE),
        private val balanceWeeklyTransactionsUseCase: BalanceWeeklyTransactionsUseCase = BalanceWeeklyTransactionsUseCase(DriverEarningsRepository.INSTANCE),
        private val firebaseAnalyticsUseCase: FirebaseAnalyticsUseCase = FirebaseAnalyticsUseCase(FirebaseAnalyticsRepository, true),
        private val prefsUseCase: SharedPrefsUseCase = SharedPrefsUseCase(SharedPrefsRepository.getInstance()),
        private val uiBus: SafeBus = SafeBus(BusProvider.getUIBusInstance())
) : BasePresenter(), Presenter {
    /**
     * Target positions for the next showWeek, set by revealFirstWeek or onWeekDataRequested. When
     * either is null as weekly transactions arrive, nothing is shown.
     */
    private var pendingListIndex: Int? = null
    private var pendingWeekIndex: Int? = null
    /**
     * onWeekDataRequested reads this, so calling it before a balance with a non-null
     * transactionHistory has arrived throws UninitializedPropertyAccessException.
     */
    lateinit var transactionHistory: BalanceTransactionHistory

    @Subscribe
    fun onBalanceReceived(balanceDetails: BalanceDetails) {
        showData(balanceDetails)
    }

    @Subscribe
    fun onBalanceError(balanceSummaryError: BalanceSummaryError) {
        showError()
    }

    /**
     * Answers requestWeeklyRides; the days go to the positions onWeekDataRequested stored.
     */
    @Subscribe
    fun onWeeklyTransactionsReceived(weeklyTransactions: BalanceDetailsTransactions) {
        showWeek(weeklyTransactions.days)
    }

    @Subscribe
    fun onWeeklyTransactionsError(weeklyTransactionsError: BalanceWeeklyTransactionsError) {
        showError()
    }

    @Subscribe
    fun onInstantPaymentConfirmationReceived(instantPaymentConfirmationResponse: InstantPaymentConfirmationResponse) {
        showInstantPaymentConfirmation(instantPaymentConfirmationResponse)
    }

    @Subscribe
    fun onInstantPaymentFailureReceived(instantPaymentFailureResponse: InstantPaymentFailureResponse) {
        showInstantPaymentFailureReceived(instantPaymentFailureResponse)
    }

    @Subscribe
    fun onInstantPaymentError(instantPaymentUnexpectedError: InstantPaymentUnexpectedError) {
        showUnexpectedErrorDialog()
    }

    override fun getScreen(): BaseScreen = screen as BaseScreen

    fun initialize() {
        firebaseAnalyticsUseCase.sendEvent(FirebaseAnalyticsEvents.BALANCE_SEEN)
        // Registering before onRetry lets the balance response reach onBalanceReceived or
        // onBalanceError.
        uiBus.register(this)
        onRetry()
    }

    override fun onReloginError() {
    }

    override fun pause() {

    }

    override fun resume() {
    }

    override fun start() {

    }

    override fun stop() {

    }

    override fun destroy() {
        uiBus.unregister(this)
        uiBus.unregister(stateSubscriber)
    }

    /**
     * Also the first load from initialize; the loading state ends in showData, and the error case
     * calls screen.showError instead.
     */
    fun onRetry() {
        screen.showLoading()
        balanceSummaryUseCase.getBalance()
    }

    private fun showData(balanceDetails: BalanceDetails) {
        // A response without history keeps the previously stored transactionHistory.
        balanceDetails.transactionHistory?.let {
            transactionHistory = it
        }

        with(screen) {
            hideLoading()
            showData(balanceDetails.hollowClone())
        }

        // Only the first week is revealed automatically, using days already in this response, so
        // no weekly request is made for it.
        balanceDetails.transactionHistory?.weeks?.firstOrNull()?.let {
            revealFirstWeek(it)
        }
    }

    private fun revealFirstWeek(firstWeek: BalanceTransactionWeek) {
        // FIRST_WEEK_LIST_INDEX is 0 + 2 = 2, so week 0 is placed at list position 2.
        pendingWeekIndex = FIRST_WEEK_INDEX
        pendingListIndex = FIRST_WEEK_LIST_INDEX
        showWeek(firstWeek.days, FIRST_WEEK_REVEAL_DELAY)
    }

    fun onWeekDataRequested(weekIndex: Int, listIndex: Int) {
        pendingWeekIndex = weekIndex
        pendingListIndex = listIndex
        // weekIndex must be within transactionHistory.weeks, or this throws
        // IndexOutOfBoundsException.
        val startDate = transactionHistory.weeks[weekIndex].weekStart

        requestWeeklyRides(startDate)
    }

    private fun requestWeeklyRides(weekStartDate: String) {
        balanceWeeklyTransactionsUseCase.getWeeklyTransactions(weekStartDate)
    }

    /**
     * The week passed on carries only the days; its other values are filled with empty strings and
     * -1. Both pending fields are cleared even when nothing was shown, so a duplicate or late
     * response is ignored.
     */
    private fun showWeek(days: List<BalanceTransactionDay>, delay: Long = NO_DELAY) {
        pendingWeekIndex?.let {
            pendingListIndex?.let { listIndex ->
                screen.showWeek(it, listIndex, BalanceTransactionWeek("", "", -1, days), delay)
            }
        }
        pendingListIndex = null
        pendingWeekIndex = null
    }

    fun onTransactionClicked(transactionUrl: String) {
        firebaseAnalyticsUseCase.sendEvent(FirebaseAnalyticsEvents.TRANSACTION_DETAILS_SEEN)

        // The stored "Token" preference is passed along with the transaction URL.
        navigator.navigateToInternalWebView(
                context = screen.screenContext,
                url = transactionUrl,
                title = getString(R.string.rideDetailsKey),
                token = prefsUseCase.getStringPref("Token")
        )
    }

    private fun showError() {
        screen.showError()
    }

    private fun showInstantPaymentConfirmation(response: InstantPaymentConfirmationResponse) {
        // The header is refreshed after 300 ms, then the confirmation screen opens with request
        // code 1000.
        screen.refreshRecyclerHeader(delayMillis = HEADER_REFRESH_DELAY)
        beatNavigator.navigateToInstantPaymentConfirmation(
                CONFIRMATION_REQUEST_CODE,
                screen.screenContext,
                response)
    }

    private fun showInstantPaymentFailureReceived(response: InstantPaymentFailureResponse) {
        showExpectedErrorDialog()
        // The header is updated with the balance details carried by the failure response, after 50
        // ms.
        screen.updateRecyclerHeader(response.balanceDetails, delayMillis = HEADER_UPDATE_DELAY)
    }

    private fun showExpectedErrorDialog() {
        screen.showExpectedErrorDialog()
    }

    private fun showUnexpectedErrorDialog() {
        screen.showUnexpectedErrorDialog()
        screen.refreshRecyclerHeader(delayMillis = HEADER_REFRESH_DELAY)
    }

    /**
     * The header updates at once only when success is true and data is non-null; otherwise nothing
     * happens.
     */
    fun handleResponseData(success: Boolean, data: BalanceDetails?) {
        if (success && data != null) {
            screen.updateRecyclerHeader(data, delayMillis = NO_DELAY)
        }
    }

    override fun getAnalyticsScreenName(): String {
        // Uses the runtime class of screen, so a subclass reports its own name.
        return screen::class.java.simpleName
    }

    /**
     * Header delays are passed as delayMillis: 300 for a refresh, 50 for an update, 0 for none.
     */
    companion object {
        const val CONFIRMATION_REQUEST_CODE = 1000
        const val FIRST_WEEK_INDEX = 0
        const val FIRST_WEEK_LIST_INDEX = FIRST_WEEK_INDEX + 2
        const val FIRST_WEEK_REVEAL_DELAY = 250L
        const val NO_DELAY = 0L
        const val HEADER_REFRESH_DELAY = 300L
        const val HEADER_UPDATE_DELAY = 50L
    }
}
