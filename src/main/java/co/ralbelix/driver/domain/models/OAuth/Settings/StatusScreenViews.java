/*
 * Three fields with no logic. enabled defaults to false, so the block stays off until it is set.
 */
package co.ralbelix.driver.domain.models.OAuth.Settings;

/**
 * The message block of the status screen: whether it shows, and its headline and description.
 */
public class StatusScreenViews {
    private boolean enabled;
    private String headline;
    private String description;

    /**
     * The boolean getter is named getEnabled rather than isEnabled, unlike the other settings
     * classes.
     */
    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
