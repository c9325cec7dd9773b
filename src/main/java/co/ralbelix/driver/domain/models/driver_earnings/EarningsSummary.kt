/*
 * Defines the shared, serializable state of an earnings report: chart, balance, ride count,
 * acceptance and cancellation rates and weekly ride breakdowns. Subclasses decide which period's
 * RateSummary the two abstract getters return.
 */
package co.ralbelix.driver.domain.models.driver_earnings

import co.ralbelix.driver.domain.models.driver_earnings.balance.DriverBalance
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsChart
import co.ralbelix.driver.domain.models.driver_earnings.rates.AcceptanceRates
import co.ralbelix.driver.domain.models.driver_earnings.rates.CancellationRates
import co.ralbelix.driver.domain.models.driver_earnings.rates.RateSummary
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownWeek
import java.io.Serializable

/**
 * Every field is var, so callers may replace values after construction; the defaults are empty
 * objects and zero rides.
 */
abstract class EarningsSummary(
    var earningsChart: EarningsChart = EarningsChart(),
    var driverBalance: DriverBalance = DriverBalance(),
    var rides: Int = 0,
    var acceptanceRates: AcceptanceRates = AcceptanceRates(),
    var cancellationRates: CancellationRates = CancellationRates(),
    var myRides: Array<RidesBreakdownWeek> = arrayOf()

) : Serializable {

    abstract fun getAcceptanceRate(): RateSummary
    abstract fun getCancellationRate(): RateSummary


}
