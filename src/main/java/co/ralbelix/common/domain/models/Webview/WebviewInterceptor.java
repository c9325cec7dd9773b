/*
 * Serializable holder for one interceptor URL, which the constructor assigns through the setter
 * and which can be replaced later.
 */
package co.ralbelix.common.domain.models.Webview;

import java.io.Serializable;

public class WebviewInterceptor implements Serializable {

    public WebviewInterceptor(String urlInterceptor){
        this.setUrlInterceptor(urlInterceptor);
    }

    private String urlInterceptor;

    public String getUrlInterceptor() {
        return urlInterceptor;
    }

    public void setUrlInterceptor(String urlInterceptor) {
        this.urlInterceptor = urlInterceptor;
    }
}
