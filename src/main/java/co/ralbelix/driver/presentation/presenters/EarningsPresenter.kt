/*
 * Maps an earnings overview onto screen calls. initialize reads three Comparable signs: growth
 * against the previous period, amount against the previous period, and the pending balance. Each
 * sign picks exactly one of three screen methods, and then the rides are shown. An amount click
 * opens the breakdown. Rides and owed-amount clicks, relogin errors and every lifecycle hook do
 * nothing.
 */
package co.ralbelix.driver.presentation.presenters

import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.domain.models.DriverEarnings.Comparable
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsBreakdown
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsOverview
import co.ralbelix.driver.presentation.components.fragments.FragmentEarnings
import co.ralbelix.driver.presentation.screens.EarningsScreen

class EarningsPresenter(private val screen: EarningsScreen) : BasePresenter(), Presenter {

    lateinit var mode: FragmentEarnings.Mode

    /**
     * Each section is handled on its own, so mixed signs are fine: POSITIVE growth, ZERO amount
     * and NEGATIVE balance give showPositiveGrowth, showNoEarnings and showDriverOwesBeat.
     */
    fun initialize(data: EarningsOverview) {
        showGrowth(data.toPreviousGrowth, data.growth)
        showAmount(data.toPreviousAmount, data.amount)
        showBalance(data.pendingBalanceForDriver, data.pendingAmount)

        screen.showRides(data.rides)
    }

    private fun showGrowth(toPreviousGrowth: Comparable, growth: String) {
        when (toPreviousGrowth) {
            // ZERO hides the growth block entirely, while a ZERO amount below is still shown
            // through showNoEarnings.
            Comparable.ZERO -> screen.hideGrowth()
            Comparable.POSITIVE -> screen.showPositiveGrowth(growth)
            Comparable.NEGATIVE -> screen.showNegativeGrowth(growth)
        }
    }

    private fun showAmount(toPreviousAmount: Comparable, amount: String) {
        when (toPreviousAmount) {
            Comparable.ZERO -> screen.showNoEarnings(amount)
            Comparable.POSITIVE -> screen.showPositiveEarnings(amount)
            Comparable.NEGATIVE -> screen.showNegativeEarnings(amount)
        }
    }

    private fun showBalance(pendingBalanceForDriver: Comparable, pendingAmount: String) {
        when (pendingBalanceForDriver) {
            Comparable.ZERO -> screen.showZeroBalance()
            // The sign tells which side owes the pending amount; ZERO shows the zero-balance state
            // without an amount.
            Comparable.POSITIVE -> screen.showBeatOwesDriver(pendingAmount)
            Comparable.NEGATIVE -> screen.showDriverOwesBeat(pendingAmount)
        }
    }

    fun onAmountClicked(breakdown: EarningsBreakdown) {
        screen.showBreakdown(breakdown)
    }

    fun onRidesClicked() = Unit // Nothing to do here.

    fun onOwedAmountClicked() = Unit // Nothing to do here.

    override fun onReloginError() = Unit

    /**
     * Uses the EarningsScreen interface name, not the runtime class of the screen passed in.
     */
    override fun getAnalyticsScreenName() = EarningsScreen::class.java.simpleName

    override fun getScreen(): BaseScreen = screen as BaseScreen

    override fun destroy() = Unit

    override fun start() = Unit

    override fun resume() = Unit

    override fun stop() = Unit

    override fun pause() = Unit

}
