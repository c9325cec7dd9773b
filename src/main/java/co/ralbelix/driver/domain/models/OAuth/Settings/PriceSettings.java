/*
 * Holds one mode string, null until setModeEnabled stores a value, with no validation.
 */
package co.ralbelix.driver.domain.models.OAuth.Settings;

public class PriceSettings {
    private String modeEnabled;

    public String getModeEnabled() {
        return modeEnabled;
    }

    public void setModeEnabled(String modeEnabled) {
        this.modeEnabled = modeEnabled;
    }
}
