/*
 * Maps the settings-screen views block to SettingsScreenSettings, returning null for a missing
 * block.
 */
package co.ralbelix.driver.data.entities.mappers.Settings;

import co.ralbelix.driver.data.entities.responses.ViewsSettings;
import co.ralbelix.driver.domain.models.OAuth.Settings.SettingsScreenSettings;

public class SettingsScreenSettingsMapper {

    public SettingsScreenSettingsMapper(){}

    public SettingsScreenSettings transform(ViewsSettings entity) {
        if (entity == null) {
            return null;
        }

        SettingsScreenSettings settings = new SettingsScreenSettings();
        // The languages toggle is set only when that sub-block exists, while the
        // no-concurrent-requests value is copied regardless.
        if (entity.getLanguages() != null)
            settings.setLanguagesEnabled(entity.getLanguages().isEnabled());

        settings.setNoConcurrentRequests(entity.getNoConcurrentRequests());
        return settings;
    }
}
