/*
 * Display contract for cancellation-rate details: a rate shown as positive or negative, plus
 * cancelled and total ride counts.
 */
package co.ralbelix.driver.presentation.screens

import co.ralbelix.common.presentation.screens.BaseScreen

interface CancellationRateDetailsScreen : BaseScreen {
    fun showPositiveRate(cancellationRate: Int)
    fun showNegativeRate(cancellationRate: Int)
    fun showRides(cancelledRides: Int, totalRides: Int)
}
