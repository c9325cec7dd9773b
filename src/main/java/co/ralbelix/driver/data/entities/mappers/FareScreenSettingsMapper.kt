package co.ralbelix.driver.data.entities.mappers

import co.ralbelix.driver.data.entities.responses.FareScreen
import co.ralbelix.driver.domain.models.FareScreenSettings

/**
 * Maps the fare screen response to settings by copying only the breakdown flag. A null response
 * falls back to the no-argument FareScreenSettings.
 */
class FareScreenSettingsMapper {

    fun transform(response: FareScreen?): FareScreenSettings {
        return if (response != null) FareScreenSettings(response.showFareBreakdown) else FareScreenSettings()
    }
}
