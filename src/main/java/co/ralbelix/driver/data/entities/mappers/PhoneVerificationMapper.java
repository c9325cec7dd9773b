/*
 * Maps phone verification settings, recording whether SMS and voice verification are enabled.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.driver.domain.models.OAuth.Settings.PhoneVerification;

public class PhoneVerificationMapper {

    public PhoneVerification transform(co.ralbelix.driver.data.entities.responses.PhoneVerification phoneVerification) {

        if(phoneVerification == null) {
            return null;
        }

        PhoneVerification consumerPhoneVerification = new PhoneVerification();
        // Both the sms and voice blocks must be present; only a null top-level object is handled,
        // and it returns null.
        consumerPhoneVerification.setHasSms(phoneVerification.getSms().getEnabled());
        consumerPhoneVerification.setHasVoice(phoneVerification.getVoice().getEnabled());

        return consumerPhoneVerification;

    }
}
