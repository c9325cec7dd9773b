/*
 * Presenter for one cancellation rate summary: setRate stores it, and initialize pushes it to the
 * screen by choosing the positive or negative style and then showing the ride counts. The
 * lifecycle callbacks do nothing.
 */
package co.ralbelix.driver.presentation.presenters

import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.domain.models.driver_earnings.rates.RateSummary
import co.ralbelix.driver.presentation.screens.CancellationRateDetailsScreen

class CancellationRateDetailsPresenter(private val screen: CancellationRateDetailsScreen) :
    BasePresenter(), Presenter {

    /**
     * Holds a default summary until setRate runs, so an initialize called first shows whatever a
     * new RateSummary holds.
     */
    private var rate = RateSummary()

    fun setRate(rate: RateSummary) {
        this.rate = rate
    }

    fun initialize() {
        // The style comes from isPositive alone, and the fraction is passed either way.
        if (rate.isPositive) screen.showPositiveRate(rate.fraction) else screen.showNegativeRate(rate.fraction)
        screen.showRides(rate.value, rate.total)
    }

    override fun getScreen(): BaseScreen = screen

    override fun getAnalyticsScreenName(): String = CancellationRateDetailsScreen::class.java.simpleName

    override fun start() {}
    override fun stop() {}
    override fun resume() {}
    override fun pause() {}
    override fun destroy() {}
    override fun onReloginError() {}
}
