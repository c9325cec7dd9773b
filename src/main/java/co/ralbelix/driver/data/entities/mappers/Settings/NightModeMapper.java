/*
 * Maps the night-mode response block to NightModeSettings by copying its enabled flag.
 */
package co.ralbelix.driver.data.entities.mappers.Settings;

import co.ralbelix.driver.data.entities.responses.NightMode;
import co.ralbelix.driver.domain.models.OAuth.Settings.NightModeSettings;

public class NightModeMapper {

    public NightModeMapper(){}

    public NightModeSettings transform(NightMode entity) {
        // A missing block yields a fresh NightModeSettings with default values instead of null, so
        // callers always receive an object.
        if (entity == null) {
            return new NightModeSettings();
        }
        NightModeSettings nightModeSettings = new NightModeSettings();
        nightModeSettings.setNightModeEnabled(entity.getEnabled());
        return nightModeSettings;
    }
}
