/*
 * One promotions switch that reads false until setEnabled is called.
 */
package co.ralbelix.driver.domain.models.OAuth.Settings;

public class PromotionSettings {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
