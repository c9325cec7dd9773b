/*
 * Display contract for acceptance-rate details: a rate shown as positive or negative, plus
 * accepted and total ride counts.
 */
package co.ralbelix.driver.presentation.screens

import co.ralbelix.common.presentation.screens.BaseScreen

interface AcceptanceRateDetailsScreen : BaseScreen{
    fun showPositiveRate(acceptanceRate: Int)
    fun showNegativeRate(acceptanceRate: Int)
    fun showRides(acceptedRides: Int, totalRides: Int)
}
