/*
 * Groups an account's profile, billing and privacy parts; each field starts with a default
 * instance, so getters return non-null objects unless a setter or parsed JSON replaces them.
 */
package co.ralbelix.driver.data.entities.responses.account;

import co.ralbelix.driver.data.entities.responses.PrivacyParameters;

import java.io.Serializable;

public class Account implements Serializable {

    private Profile profile = new Profile();
    private Billing billing = new Billing();
    /**
     * Built with three null arguments so getPrivacy has an object before any response is read; a
     * privacy key in the parsed JSON replaces this default.
     */
    private PrivacyParameters privacy = new PrivacyParameters(null, null, null);

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public Billing getBilling() {
        return billing;
    }

    public void setBilling(Billing billing) {
        this.billing = billing;
    }

    public PrivacyParameters getPrivacy() {
        return privacy;
    }

    public void setPrivacy(PrivacyParameters privacy) {
        this.privacy = privacy;
    }
}
