/*
 * A terms switch and a link; enabled has only a setter here, while the URL can be read back.
 */
package co.ralbelix.driver.domain.models.OAuth.Settings;

public class TermsSettings {
    private boolean enabled;
    private String url;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
