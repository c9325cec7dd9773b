/*
 * Declares the incentives tab, extending TabScreen, with calendar show and hide, error views,
 * scrolling, an information modal and adapter data setup.
 */
package co.ralbelix.driver.presentation.screens.incentives

import co.ralbelix.driver.domain.models.incentives.DailyIncentives
import co.ralbelix.driver.presentation.presenters.incentives.IncentivesPresenter
import co.ralbelix.driver.presentation.screens.TabScreen
import java.util.ArrayList

interface IncentivesScreen : TabScreen {

    fun showCalendar()

    fun hideCalendar()

    fun showErrorViews()

    /**
     * It takes the full ArrayList and a filtered List of DailyIncentives, plus the
     * IncentivesPresenter itself.
     */
    fun setIncentivesAdapterData(
        dailyIncentives: ArrayList<DailyIncentives>,
        filteredIncentives: List<DailyIncentives>,
        incentivesPresenter: IncentivesPresenter
    )

    fun scrollIncentivesToPosition(position: Int)

    fun showInformationModal()
}
