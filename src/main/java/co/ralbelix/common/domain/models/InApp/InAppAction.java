/*
 * Serializable description of one in-app dialog button: its label and colors, plus what a tap
 * does. The string type picks the action, which is carried out with url, method, params, headers
 * and the external flag. The type checks compare case-insensitively against fixed words, so "WEB"
 * and "web" both count.
 */
package co.ralbelix.common.domain.models.InApp;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A button of an in-app dialog and what it does: nothing, open a web address (inside the app as a
 * request, or outside in a browser) or follow a deep link.
 */
public class InAppAction implements Serializable {

    private static final String TYPE_NONE = "none";
    private static final String TYPE_WEB = "web";
    private static final String TYPE_DEEP_LINK = "deeplink";

    private String id;
    private String label;
    /**
     * Kept as strings; turning them into colors is left to the caller.
     */
    private String buttonColorHex;
    private String textColorHex;
    private String type;
    private String url;
    private String method;
    /**
     * Defaults to false when never set.
     */
    private boolean external;
    private HashMap<String, String> params;
    private HashMap<String, String> headers;

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getButtonColorHex() {
        return buttonColorHex;
    }

    public void setButtonColorHex(String buttonColorHex) {
        this.buttonColorHex = buttonColorHex;
    }

    public String getTextColorHex() {
        return textColorHex;
    }

    public void setTextColorHex(String textColorHex) {
        this.textColorHex = textColorHex;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * An action without a type does nothing.
     */
    public boolean isTypeNone() {
        // A word other than the three, such as "video", makes this check and both checks below
        // return false.
        return type == null || TYPE_NONE.equalsIgnoreCase(type);
    }

    public boolean isTypeWeb() {
        // A null type gives false here rather than an exception, because equalsIgnoreCase accepts
        // null.
        return TYPE_WEB.equalsIgnoreCase(type);
    }

    public boolean isTypeDeepLink() {
        return TYPE_DEEP_LINK.equalsIgnoreCase(type);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    /**
     * Both maps stay null until set, and the getters hand back the stored maps themselves.
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }
}
