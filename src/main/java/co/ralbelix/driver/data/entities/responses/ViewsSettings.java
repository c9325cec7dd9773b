/*
 * Holds language settings and one boolean read from no_concurrent_requests. languages starts as a
 * fresh LanguagesSettings. The flag is a primitive that reads false when the key is absent.
 */
package co.ralbelix.driver.data.entities.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ViewsSettings implements Serializable {
    private LanguagesSettings languages = new LanguagesSettings();
    @SerializedName("no_concurrent_requests")
    private boolean noConcurrentRequests ;

    public LanguagesSettings getLanguages() {
        return languages;
    }

    public void setLanguages(LanguagesSettings languages) {
        this.languages = languages;
    }

    /**
     * The getter uses the get prefix rather than is; call getNoConcurrentRequests.
     */
    public boolean getNoConcurrentRequests() {
        return noConcurrentRequests;
    }

    public void setNoConcurrentRequests(boolean noConcurrentRequests) {
        this.noConcurrentRequests = noConcurrentRequests;
    }
}
