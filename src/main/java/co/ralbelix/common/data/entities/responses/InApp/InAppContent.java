/*
 * Text content of an in-app message: a title, a message, and a web view URL bound to the
 * "webview_url" key. Each defaults to empty, and each has-check reports a non-null, non-empty
 * value.
 */
package co.ralbelix.common.data.entities.responses.InApp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InAppContent implements Serializable {
    private String title            = "";
    private String message          = "";
	@SerializedName("webview_url")
    private String webViewUrl       = "";

    public String getTitle() {
        return title;
    }

    public boolean hasTitle() {
        // Checks length only, so a whitespace-only title counts as present.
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

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    public boolean hasWebview_url() {
        // Checks webViewUrl. As with the other checks, whitespace-only text counts as present.
        return webViewUrl != null && webViewUrl.length() > 0;
    }
}
