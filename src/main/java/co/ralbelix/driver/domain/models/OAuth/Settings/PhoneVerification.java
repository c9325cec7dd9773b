/*
 * Records whether voice and SMS verification are available; both flags default to false, and the
 * getters use has-prefixed names instead of is.
 */
package co.ralbelix.driver.domain.models.OAuth.Settings;

public class PhoneVerification {
    private boolean hasVoice;
    private boolean hasSms;

    public boolean hasSms() {
        return this.hasSms;
    }

    public void setHasSms(boolean hasSms) {
        this.hasSms = hasSms;
    }

    public boolean hasVoice() {
        return this.hasVoice;
    }

    public void setHasVoice(boolean hasVoice) {
        this.hasVoice = hasVoice;
    }
}
