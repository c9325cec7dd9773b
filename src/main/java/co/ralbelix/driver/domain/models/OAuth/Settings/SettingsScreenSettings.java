/*
 * Mutable pair of settings-screen flags, languagesEnabled and noConcurrentRequests, both false
 * until set and stored as plain fields with no check or link between them.
 */
package co.ralbelix.driver.domain.models.OAuth.Settings;

public class SettingsScreenSettings {
    private boolean languagesEnabled;
    private boolean noConcurrentRequests;

    public boolean isLanguagesEnabled() {
        return languagesEnabled;
    }

    public void setLanguagesEnabled(boolean languagesEnabled) {
        this.languagesEnabled = languagesEnabled;
    }

    public boolean isNoConcurrentRequests() {
        return noConcurrentRequests;
    }

    public void setNoConcurrentRequests(boolean noConcurrentRequests) {
        this.noConcurrentRequests = noConcurrentRequests;
    }
}
