/*
 * Copies two flags, in order, from a stats-screen response into the domain stats-screen view
 * model; the response must not be null.
 */
package co.ralbelix.driver.data.entities.mappers.Settings

import co.ralbelix.driver.data.entities.responses.StatsScreen
import co.ralbelix.driver.domain.models.OAuth.Settings.StatsScreenViews

class StatsScreenViewsMapper {
    fun transform(response: StatsScreen) = response.run {
        StatsScreenViews(
            driver_stats_page_enabled,
            show_native_balance_section
        )
    }
}
