/*
 * Requests daily incentives from the data source and relays the reply through an Otto subscriber.
 * A received list is reposted whole or trimmed to the first day's incentives, depending on the
 * cached bonuses settings, and an error is reposted unchanged. Each handler unregisters after
 * relaying, so one execution handles one reply.
 */
package co.ralbelix.driver.domain.interactors.incentives

import co.ralbelix.driver.domain.interactors.BaseUseCase
import co.ralbelix.driver.domain.models.OAuth.Settings.BonusesScreenViews
import co.ralbelix.driver.domain.models.errors.incentives.WeeklyIncentivesError
import co.ralbelix.driver.domain.models.incentives.DailyIncentives
import co.ralbelix.driver.domain.repository.dataCache.BonusesDataCache
import co.ralbelix.driver.domain.repository.incentives.IncentivesDataSource

import com.squareup.otto.Subscribe

class GetIncentivesUseCase(
    private var incentivesDataSource: IncentivesDataSource,
    private val bonusesSettings: BonusesDataCache,
    private val filterUseCase: FilterTodayIncentivesUseCase = FilterTodayIncentivesUseCase(),
) : BaseUseCase() {

  override fun onExecute() {
    registerUseCaseSubscriber()
    incentivesDataSource.getIncentives()
  }

  override fun setSubscriber(): Any {
    return object {

      @Subscribe
      fun onIncentivesReceived(response: ArrayList<DailyIncentives>) {
        val filteredResponse =
            if (shouldTakeAllDays()) response else filterUseCase.filterTodayIncentives(response)
        post(filteredResponse)
        unregister()
      }

      @Subscribe
      fun onIncentivesError(error: WeeklyIncentivesError) {
        post(error)
        unregister()
      }
    }
  }

  /**
   * Absent settings or a null calendarEnabled count as false, so the list gets trimmed.
   */
  private fun shouldTakeAllDays() = bonusesSettings.getSettings()?.calendarEnabled ?: false
}
