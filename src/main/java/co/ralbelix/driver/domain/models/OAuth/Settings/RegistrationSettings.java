/*
 * Carries a single flag for whether a referral code is allowed, defaulting to false.
 */
package co.ralbelix.driver.domain.models.OAuth.Settings;

public class RegistrationSettings {
    private boolean allowReferralCode;

    public boolean isAllowReferralCode() {
        return this.allowReferralCode;
    }

    public void setAllowReferralCode(boolean allowReferralCode) {
        this.allowReferralCode = allowReferralCode;
    }
}
