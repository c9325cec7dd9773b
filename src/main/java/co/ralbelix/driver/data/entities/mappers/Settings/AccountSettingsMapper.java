/*
 * Turns the raw account settings view into AccountSettings by delegating to the raw object's own
 * toAccountSettings conversion, and returns null when no raw object is given.
 */
package co.ralbelix.driver.data.entities.mappers.Settings;

import co.ralbelix.driver.data.entities.responses.settings.views.SettingsViewsAccountRaw;
import co.ralbelix.driver.domain.models.OAuth.Settings.views.AccountSettings;

public class AccountSettingsMapper {

    public AccountSettingsMapper(){}

    public AccountSettings transform(SettingsViewsAccountRaw entity) {
        if (entity == null) {
            return null;
        }

        return entity.toAccountSettings();
    }
}
