/*
 * Maps the terms-and-conditions block to TermsSettings, copying its enabled flag and URL; a
 * missing block returns null.
 */
package co.ralbelix.driver.data.entities.mappers.Settings;

import co.ralbelix.driver.data.entities.responses.Tc;
import co.ralbelix.driver.domain.models.OAuth.Settings.TermsSettings;

public class TermsSettingsMapper {

    public TermsSettingsMapper(){}

    public TermsSettings transform(Tc entity) {
        if (entity == null) {
            return null;
        }

        TermsSettings registrationSettings = new TermsSettings();
        registrationSettings.setEnabled(entity.getEnabled());
        registrationSettings.setUrl(entity.getUrl());
        return registrationSettings;
    }
}
