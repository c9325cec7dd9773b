/*
 * Bundles the login configuration, settings and resources that each Login subclass inherits
 * unchanged; all three fields start null until their setters run.
 */
package co.ralbelix.driver.domain.models.OAuth;

import co.ralbelix.driver.domain.models.OAuth.Settings.Settings;
import co.ralbelix.driver.domain.models.Resources.Resources;

public class Login {
    private LoginConfiguration loginConfiguration;
    private Settings settings;
    private Resources resources;

    public LoginConfiguration getLoginConfiguration() {
        return loginConfiguration;
    }

    public void setLoginConfiguration(LoginConfiguration loginConfiguration) {
        this.loginConfiguration = loginConfiguration;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Lets callers test for settings before calling getSettings, which returns null when none were
     * set, avoiding a null dereference on nested settings.
     */
    public boolean hasSettings() {
        return this.settings != null;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public Resources getResources() {
        return this.resources;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }
}
