/*
 * Carries a title, a message and a web address, each starting as an empty string, with has-methods
 * that report whether a value is present.
 */
package co.ralbelix.common.data.entities.responses.InAppNotifications;

import java.io.Serializable;

public class FlowContent implements Serializable {

    private String title = "";
    private String message = "";
    private String webview_url = "";

    public String getTitle() {
        return title;
    }

    /**
     * Each has-method returns true only for a non-null string of at least one character. Null and
     * "" both read as absent, but whitespace does not.
     */
    public boolean hasTitle() {
        return title != null && title.length() > 0;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean hasMessage() {
        return message != null && message.length() > 0;
    }

    public String getWebview_url() {
        return webview_url;
    }

    public void setWebview_url(String webview_url) {
        this.webview_url = webview_url;
    }

    public boolean hasWebview_url() {
        return webview_url != null && webview_url.length() > 0;
    }
}
