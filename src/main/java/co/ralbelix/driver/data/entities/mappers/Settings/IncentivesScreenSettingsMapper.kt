/*
 * Maps an optional bonuses-screen response to two view flags.
 */
package co.ralbelix.driver.data.entities.mappers.Settings

import co.ralbelix.driver.data.entities.responses.BonusesScreen
import co.ralbelix.driver.domain.models.OAuth.Settings.BonusesScreenViews

class IncentivesScreenSettingsMapper {
    /**
     * A null response gives false for both flags; otherwise the second flag is the inverse of
     * hide_weekly_calendar, so hiding the calendar gives false.
     */
    fun transform(response: BonusesScreen?) = BonusesScreenViews(
        response?.bonuses_screen_enabled ?: false,
        response?.let { !it.hide_weekly_calendar } ?: false
    )
}
