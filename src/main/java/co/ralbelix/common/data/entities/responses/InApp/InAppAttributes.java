/*
 * Visual attributes of an in-app message: badge and background image references, plus a web URL
 * read from the JSON key "webview_url". Each field defaults to an empty string.
 */
package co.ralbelix.common.data.entities.responses.InApp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InAppAttributes implements Serializable {

    private String badge                = "";
    private String background           = "";
    @SerializedName("webview_url")
    private String webUrl              = "";

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getBackground() {
        return background;
    }

    public boolean hasBackground() {
        // True only for non-null, non-empty text. A blank " " still counts as present.
        return background != null && background.length() > 0;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
