/*
 * Maps the registration block of the views response to RegistrationSettings, carrying over whether
 * a referral code is allowed; an absent block gives null.
 */
package co.ralbelix.driver.data.entities.mappers.Settings;

import co.ralbelix.driver.data.entities.responses.Registration;
import co.ralbelix.driver.domain.models.OAuth.Settings.RegistrationSettings;

public class RegistrationSettingsMapper {

    public RegistrationSettingsMapper(){}

    public RegistrationSettings transform(Registration entity) {
        if (entity == null) {
            return null;
        }

        RegistrationSettings registrationSettings = new RegistrationSettings();
        registrationSettings.setAllowReferralCode(entity.getAllowReferralCode());
        return registrationSettings;
    }
}
