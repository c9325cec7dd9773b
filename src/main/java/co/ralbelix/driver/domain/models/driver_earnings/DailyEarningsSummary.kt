/*
 * Builds the daily view of earnings by passing every constructor value to EarningsSummary and
 * taking the today figures from the rate holders.
 */
package co.ralbelix.driver.domain.models.driver_earnings

import co.ralbelix.driver.domain.models.driver_earnings.balance.DriverBalance
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsChart
import co.ralbelix.driver.domain.models.driver_earnings.rates.AcceptanceRates
import co.ralbelix.driver.domain.models.driver_earnings.rates.CancellationRates
import co.ralbelix.driver.domain.models.driver_earnings.rates.RateSummary
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownWeek

/**
 * The dailyChart argument is stored as earningsChart in the base class; leaving out all arguments
 * gives zero rides and empty default objects.
 */
class DailyEarningsSummary(
    dailyChart: EarningsChart = EarningsChart(),
    driverBalance: DriverBalance = DriverBalance(),
    rides: Int = 0,
    acceptanceRates: AcceptanceRates = AcceptanceRates(),
    cancellationRates: CancellationRates = CancellationRates(),
    myRides: Array<RidesBreakdownWeek> = arrayOf()

) : EarningsSummary(
    dailyChart,
    driverBalance,
    rides,
    acceptanceRates,
    cancellationRates,
    myRides
) {

    /**
     * Reads today rather than thisWeek, which is how the daily view differs from the weekly one.
     */
    override fun getAcceptanceRate(): RateSummary {
        return acceptanceRates.today
    }

    override fun getCancellationRate(): RateSummary {
        return cancellationRates.today
    }

}
