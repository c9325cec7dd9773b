/*
 * Shows one earnings summary, daily or weekly, on the details screen and turns taps into
 * navigation or a breakdown dialog. The caller must set `data` and `mode` before calling
 * `initialize()`, which fills the chart, past-weeks link, balance, rides and both rates. The click
 * handlers read the same `data` and pass parts of it to the navigator along with the screen's
 * context. The weekly-only paths cast `data` to `WeeklyEarningsSummary`.
 */
package co.ralbelix.driver.presentation.presenters

import androidx.annotation.VisibleForTesting

import co.ralbelix.common.domain.interactors.SharedPrefsUseCase
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository
import co.ralbelix.driver.domain.models.DriverEarnings
import co.ralbelix.driver.domain.models.driver_earnings.DailyEarningsSummary
import co.ralbelix.driver.domain.models.driver_earnings.EarningsSummary
import co.ralbelix.driver.domain.models.driver_earnings.WeeklyEarningsSummary
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsOverview
import co.ralbelix.driver.presentation.components.fragments.FragmentDriverEarningsDetails
import co.ralbelix.driver.presentation.components.fragments.FragmentEarnings
import co.ralbelix.driver.presentation.navigation.Navigator
import co.ralbelix.driver.presentation.screens.DriverEarningsDetailsScreen

class DriverEarningsDetailsPresenter(
    private val screen: DriverEarningsDetailsScreen,
    private val prefsUseCase: SharedPrefsUseCase = SharedPrefsUseCase(SharedPrefsRepository.getInstance()),
    private val beatNavigator: Navigator = Navigator.getInstance()
) : BasePresenter(), Presenter {

    private fun showChart() {
        // The tooltip is shown after the chart data is set, so it has a focused bar to sit over.
        screen.showChart(data.earningsChart)
        screen.showTooltipOverFocused()
    }

    private fun showPastWeeks() {
        // `&&` short-circuits, so the cast only runs in WEEKLY mode; DAILY mode always hides past
        // weeks.
        if (mode == FragmentDriverEarningsDetails.Mode.WEEKLY && (data as WeeklyEarningsSummary).hasPastWeeksEarnings()) {
            screen.showPastWeeks()
        } else {
            screen.hidePastWeeks()
        }
    }

    private fun showBalance() {
        val balance = data.driverBalance.amount
        // There is one branch for each of POSITIVE, NEGATIVE and ZERO; a zero balance shows no
        // amount.
        when (data.driverBalance.comparedToBeat) {
            DriverEarnings.Comparable.POSITIVE -> screen.showPositiveBalance(balance)
            DriverEarnings.Comparable.NEGATIVE -> screen.showNegativeBalance(balance)
            DriverEarnings.Comparable.ZERO -> screen.showZeroBalance()
        }
    }

    private fun showRides() = screen.showRides(data.rides)

    private fun showAcceptanceRate() {
        // The screen gets the rate's integer `fraction`, and `isPositive` picks which styling
        // method to call.
        val acceptance: Int = data.getAcceptanceRate().fraction
        if (data.getAcceptanceRate().isPositive) {
            screen.showPositiveAcceptance(acceptance)
        } else {
            screen.showNegativeAcceptance(acceptance)
        }
    }

    private fun showCancellationRate() {
        val cancellation: Int = data.getCancellationRate().fraction
        if (data.getCancellationRate().isPositive) {
            screen.showPositiveCancellation(cancellation)
        } else {
            screen.showNegativeCancellation(cancellation)
        }
    }

    /**
     * A bar tap only opens the breakdown when that bar has a tooltip, while a tooltip tap always
     * tries to.
     */
    fun onPrimaryBarClicked(hasTooltip: Boolean, barEarnings: EarningsOverview) {
        if (hasTooltip) {
            showEarningsBreakdown(barEarnings)
        }
    }

    fun onTooltipClicked(barEarnings: EarningsOverview) {
        showEarningsBreakdown(barEarnings)
    }

    private fun showEarningsBreakdown(barEarnings: EarningsOverview) {
        // Only the current bar with a breakdown value above zero opens the dialog; a past bar, or
        // one with value 0, does nothing.
        if (barEarnings.isCurrent && barEarnings.breakdown.value > 0) {
            screen.showEarningsBreakdownDialog(
                FragmentEarnings.Mode.fromStatsDetails(mode),
                barEarnings.breakdown
            )
        }
    }

    /**
     * This relies on `data` being a `WeeklyEarningsSummary`, and the cast throws
     * ClassCastException otherwise.
     */
    fun onPastWeeksClicked() {
        beatNavigator.navigateToPastWeeksEarnings(
            screen.getScreenContext(),
            (data as WeeklyEarningsSummary).pastWeeksEarnings
        )
    }

    fun onBalanceClicked() {
        // The "show_native_my_balance" preference chooses the native balance screen over the
        // account-history web view.
        if (prefsUseCase.getBooleanPref("show_native_my_balance")) {
            beatNavigator.navigateToMyBalance(screen.getScreenContext())
        } else {
            beatNavigator.navigateToAccountHistoryWebView(screen.getScreenContext())
        }
    }

    fun onRidesClicked() {
        beatNavigator.navigateToRidesBreakdown(screen.getScreenContext(), data.myRides)
    }

    fun onAcceptanceRateClicked() {
        beatNavigator.navigateToAcceptanceRate(
            screen.getScreenContext(),
            data.acceptanceRates,
            getTab(data)
        )
    }

    fun onCancellationRateClicked() {
        beatNavigator.navigateToCancellationRate(
            screen.getScreenContext(),
            data.cancellationRates,
            getTab(data)
        )
    }

    /**
     * Any summary that is not a `DailyEarningsSummary` maps to WEEKLY_TAB, so a weekly summary
     * gives 1 and a daily one gives 0.
     */
    private fun getTab(summary: EarningsSummary): Int {
        return if (summary is DailyEarningsSummary) DAILY_TAB else WEEKLY_TAB
    }

    // Required overrides

    override fun start() {}

    override fun pause() {}

    override fun resume() {}

    override fun stop() {}

    override fun destroy() {}

    override fun onReloginError() {}

    override fun getScreen(): BaseScreen {
        return screen as BaseScreen
    }

    override fun getAnalyticsScreenName(): String {
        return screen.javaClass.simpleName
    }

    /**
     * These are the tab indexes passed to the acceptance- and cancellation-rate screens.
     */
    companion object {
        @VisibleForTesting
        const val DAILY_TAB = 0
        @VisibleForTesting
        const val WEEKLY_TAB = 1
    }
    /**
     * Reading `data` or `mode` before it is assigned throws UninitializedPropertyAccessException,
     * so both must be set before `initialize()` or any click handler.
     */
    lateinit var data: EarningsSummary
    lateinit var mode: FragmentDriverEarningsDetails.Mode

    /**
     * Each step pushes its part of `data` straight to the screen, and calling this again
     * re-renders from the current `data`.
     */
    fun initialize() {
        showChart()
        showPastWeeks()
        showBalance()
        showRides()
        showAcceptanceRate()
        showCancellationRate()
    }
}
