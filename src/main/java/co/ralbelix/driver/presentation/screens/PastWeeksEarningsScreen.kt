/*
 * Past-weeks earnings contract: a list of PastWeekEarnings passed as a java.util.ArrayList, and a
 * breakdown view.
 */
package co.ralbelix.driver.presentation.screens

import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsBreakdown
import co.ralbelix.driver.domain.models.driver_earnings.past_weeks.PastWeekEarnings

import java.util.ArrayList

interface PastWeeksEarningsScreen : BaseScreen {
    fun setListData(weeks: ArrayList<PastWeekEarnings>)
    fun showBreakdown(breakdown: EarningsBreakdown)

}
