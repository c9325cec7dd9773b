/*
 * Groups today's daily summary and this week's weekly summary, each defaulting to an
 * empty-constructed summary.
 */
package co.ralbelix.driver.domain.models

import co.ralbelix.driver.domain.models.driver_earnings.DailyEarningsSummary
import co.ralbelix.driver.domain.models.driver_earnings.WeeklyEarningsSummary

data class DriverEarnings(

    var today: DailyEarningsSummary = DailyEarningsSummary(),

    var thisWeek: WeeklyEarningsSummary = WeeklyEarningsSummary()
) {

  enum class Comparable {
    ZERO, POSITIVE, NEGATIVE
  }

  companion object {
    /**
     * Day-then-month pattern without padding, e.g. 5/3.
     */
    const val DISPLAY_DATE_FORMAT = "d/M"
  }
}
