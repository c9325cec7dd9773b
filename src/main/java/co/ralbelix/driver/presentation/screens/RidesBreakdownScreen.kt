/*
 * Declares a screen that can render a whole RidesBreakdown or update a single week of it.
 */
package co.ralbelix.driver.presentation.screens

import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdown
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownWeek

interface RidesBreakdownScreen : BaseScreen  {

    fun showBreakdown(ridesBreakdown: RidesBreakdown)

    /**
     * weekData is nullable, so implementers must handle a week index with no data.
     */
    fun showWeek(weekIndex: Int, listIndex: Int, weekData: RidesBreakdownWeek?)
}
