/*
 * Builds the weekly view of earnings by passing the shared values to EarningsSummary and reading
 * the thisWeek rates. It also keeps a list of earlier weeks' earnings, which callers can check for
 * entries before showing it.
 */
package co.ralbelix.driver.domain.models.driver_earnings

import co.ralbelix.driver.domain.models.driver_earnings.balance.DriverBalance
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsChart
import co.ralbelix.driver.domain.models.driver_earnings.past_weeks.PastWeekEarnings
import co.ralbelix.driver.domain.models.driver_earnings.rates.AcceptanceRates
import co.ralbelix.driver.domain.models.driver_earnings.rates.CancellationRates
import co.ralbelix.driver.domain.models.driver_earnings.rates.RateSummary
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownWeek

/**
 * weeklyChart becomes earningsChart in the base class; pastWeeksEarnings is kept only here and
 * defaults to an empty list.
 */
class WeeklyEarningsSummary(
    weeklyChart: EarningsChart = EarningsChart(),
    driverBalance: DriverBalance = DriverBalance(),
    rides: Int = 0,
    acceptanceRates: AcceptanceRates = AcceptanceRates(),
    cancellationRates: CancellationRates = CancellationRates(),
    val pastWeeksEarnings: ArrayList<PastWeekEarnings> = arrayListOf(),
    myRides: Array<RidesBreakdownWeek> = arrayOf(),

    ) : EarningsSummary(
    weeklyChart,
    driverBalance,
    rides,
    acceptanceRates,
    cancellationRates,
    myRides
) {

    override fun getAcceptanceRate(): RateSummary {
        return acceptanceRates.thisWeek
    }

    override fun getCancellationRate(): RateSummary {
        return cancellationRates.thisWeek
    }

    /**
     * Returns true when at least one past week exists; the empty default list gives false.
     */
    fun hasPastWeeksEarnings(): Boolean {
        return pastWeeksEarnings.size != 0
    }

}
