/*
 * Wraps a single night mode flag, false until set; ScreenSettings reads it through a null-safe
 * check.
 */
package co.ralbelix.driver.domain.models.OAuth.Settings;

public class NightModeSettings {
    private boolean nightModeEnabled = false;

    public boolean isNightModeEnabled() {
        return nightModeEnabled;
    }

    public void setNightModeEnabled(boolean nightModeEnabled) {
        this.nightModeEnabled = nightModeEnabled;
    }
}
