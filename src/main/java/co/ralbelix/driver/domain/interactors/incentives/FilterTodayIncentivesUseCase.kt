/*
 * Keeps incentives only for the first day in the list; every later day stays, but its incentives
 * list is emptied.
 */
package co.ralbelix.driver.domain.interactors.incentives

import co.ralbelix.driver.domain.models.incentives.DailyIncentives

class FilterTodayIncentivesUseCase {

  fun filterTodayIncentives(
      incentives: List<DailyIncentives>
  ): List<DailyIncentives> {
    return incentives.mapIndexed { index, daily ->
      if (index == 0) {
        daily
      } else {
        daily.copy(incentives = emptyList())
      }
    }
  }
}
