/*
 * Serializable bean holding two URL strings, one behind the call accessors and one behind the maps
 * accessors, each null until its setter runs.
 */
package co.ralbelix.common.domain.models.Webview;

import java.io.Serializable;

public class WebviewExternalAction implements Serializable {

    private String urlExternalCall;
    private String urlExternalMaps;

    public String getUrlExternalCall() {
        return urlExternalCall;
    }

    public void setUrlExternalCall(String urlExternalCall) {
        this.urlExternalCall = urlExternalCall;
    }

    public String getUrlExternalMaps() {
        return urlExternalMaps;
    }

    public void setUrlExternalMaps(String urlExternalMaps) {
        this.urlExternalMaps = urlExternalMaps;
    }
}
