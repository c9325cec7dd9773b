/*
 * Shows one acceptance-rate summary. The caller assigns rate and then calls initialize, which
 * sends the fraction to the positive or negative display and passes the ride counts to the screen.
 * The lifecycle hooks do nothing.
 */
package co.ralbelix.driver.presentation.presenters

import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.domain.models.driver_earnings.rates.RateSummary
import co.ralbelix.driver.presentation.screens.AcceptanceRateDetailsScreen

class AcceptanceRateDetailsPresenter(val screen: AcceptanceRateDetailsScreen) :
    BasePresenter(), Presenter {

    override fun getScreen(): BaseScreen = screen

    /**
     * This must be assigned before initialize; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rate: RateSummary

    fun initialize() {
        showFraction()
        showRides()
    }

    private fun showFraction() {
        if (rate.isPositive) {
            // The isPositive flag alone chooses the display; the fraction is passed through
            // unchanged either way.
            screen.showPositiveRate(rate.fraction)
        } else {
            screen.showNegativeRate(rate.fraction)
        }
    }

    private fun showRides() {
        // The value and total are passed in that order, for example 8 accepted out of 10 offered.
        screen.showRides(rate.value, rate.total)
    }

    override fun getAnalyticsScreenName(): String = AcceptanceRateDetailsScreen::class.java.simpleName

    override fun start() {}
    override fun stop() {}
    override fun resume() {}
    override fun pause() {}
    override fun destroy() {}
    override fun onReloginError() {}
}
