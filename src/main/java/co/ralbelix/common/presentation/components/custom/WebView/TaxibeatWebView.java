/*
 * Wraps an InnerWebView in a FrameLayout with a progress bar and an offline error panel, and
 * routes the web view's client callbacks to two optional listener interfaces. loadUrl hides the
 * page and records its host, and the chrome client shows the page again once progress reaches 20
 * and drives the progress bar. While headers are set, the web client fetches matching requests
 * itself so it can attach them, so setHeaders and setUrlInterceptor should be called before
 * loadUrl to affect the first page. Link clicks go through shouldOverrideUrlLoading, which either
 * hands the link to the helper callbacks or loads it in place.
 */
package co.ralbelix.common.presentation.components.custom.WebView;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import co.ralbelix.common.R;
import co.ralbelix.common.domain.interactors.SharedPrefsUseCase;
import co.ralbelix.common.domain.models.Webview.WebviewInterceptor;
import co.ralbelix.common.presentation.utils.Values;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TaxibeatWebView extends FrameLayout {

    private InnerWebView webView;
    private LinearLayout errorPanelLL;
    private ProgressBar progressBar;
    private Callbacks listener;
    /**
     * Starts empty, which keeps request interception off until setHeaders supplies entries. Only
     * the Accept, Authorization and Content-Type keys named in Values are ever sent.
     */
    private Map<String, String> headers = new HashMap<>();
    /**
     * Written by loadUrl on the UI thread and read by shouldInterceptRequest, which WebView calls
     * on a background thread; volatile makes a new host visible there. Null means there is no host
     * filter.
     */
    private volatile String loadedHost;
    private WebViewHelpersCallbacks webViewHelpersCallbacks;

    /**
     * Optional; when set, it receives page start and finish events and the links that
     * shouldOverrideUrlLoading does not load itself.
     */
    public interface WebViewHelpersCallbacks {
        void onExternalDialerAction(String url);

        void onExternalMapAction(String url);

        void onExternalMailAction(String url);

        void onExternalPDFReaderAction(String url);

        void onPageStarted(WebView view, String url, Bitmap bitmap);

        void onPageFinished(WebView view, String url);
    }

    public Boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void clearCache(Boolean clear) {
        webView.clearCache(clear);
    }

    public void reload() {
        webView.reload();
    }

    /**
     * Optional listener for load progress and SSL failures.
     */
    public interface Callbacks {
        void onProgressChanged(int newProgress);

        void onError(int errorCode);

        void onSSLError();
    }
    
    /**
     * Compared with equals against the error description, so only this exact text shows the error
     * panel.
     */
    private static final String INTERNET_ERROR_ON_WEB_VIEW = "net::ERR_INTERNET_DISCONNECTED";

    /**
     * Each constructor inflates before wiring the clients, because initClients uses the web view
     * that initializeViews finds.
     */
    public TaxibeatWebView(Context context) {
        super(context);
        initializeViews();
        initClients();
    }

    public TaxibeatWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews();
        initClients();
    }

    public TaxibeatWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews();
        initClients();
    }

    /**
     * The taxibeat_webview layout must contain these three ids with these view types; otherwise
     * the casts fail or later calls meet a null view.
     */
    private void initializeViews() {
        inflate(getContext(), R.layout.taxibeat_webview, this);
        progressBar = (ProgressBar) findViewById(R.id.webProgressBar);
        webView = (InnerWebView) findViewById(R.id.innerWebView);
        errorPanelLL = (LinearLayout) findViewById(R.id.webview_error_panel);
    }

    /**
     * Only toggles the panel already inflated with the layout: true shows it, and false hides it
     * and frees its layout space.
     */
    private void inflateErrorView(Boolean inflate) {
        if (inflate) {
            errorPanelLL.setVisibility(View.VISIBLE);
        } else {
            errorPanelLL.setVisibility(GONE);
        }
    }

    /**
     * The transparent background lets the container show through while the page loads. Remote
     * debugging follows the stored "debug" preference, and setWebContentsDebuggingEnabled is
     * static, so it applies to every WebView in the process.
     */
    private void initClients() {
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new TaxibeatWebClient());
        webView.setWebChromeClient(new TaxibeatWebChromeClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SharedPrefsUseCase spuc = new SharedPrefsUseCase();
            InnerWebView.setWebContentsDebuggingEnabled(spuc.getBooleanPref("debug"));
        }
    }

    public void setWebListener(Callbacks listener) {
        this.listener = listener;
    }

    public void setWebViewHelpers(TaxibeatWebView.WebViewHelpersCallbacks webViewHelpersCallbacks) {
        this.webViewHelpersCallbacks = webViewHelpersCallbacks;
    }

    @Nullable
    public String getTitle() {
        return webView.getTitle();
    }

    /**
     * Settings are applied again on every call, and the page stays invisible until the chrome
     * client reports 20 percent. The url's host is stored for isLoadedHost, and a null url clears
     * it, which turns the host filter off.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadUrl(String url) {
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        loadedHost = url == null ? null : Uri.parse(url).getHost();
        webView.loadUrl(url);
    }

    /**
     * Reads the volatile field once into a local so the null check and the comparison see the same
     * value. With no stored host every url passes. Otherwise hosts match ignoring case, and a url
     * without a host fails.
     */
    private boolean isLoadedHost(String url) {
        String host = loadedHost;
        return host == null || host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Handles errors, navigation and request interception, reading the outer view's headers,
     * urlIntercept and loadedHost.
     */
    private class TaxibeatWebClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (listener != null) {
                listener.onSSLError();
            }
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Hiding the panel at each page start clears an offline error left by an earlier load.
            inflateErrorView(false);
            if (webViewHelpersCallbacks != null) {
                webViewHelpersCallbacks.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (webViewHelpersCallbacks != null) {
                webViewHelpersCallbacks.onPageFinished(view, url);
            }
        }

        /**
         * Returns the default response unless headers are set and the url is selected. When an
         * interceptor string exists the url must contain it; otherwise the url must be on the
         * loaded host. For example, with headers set, no interceptor and a page loaded from one
         * host, a request for an image on another host is left to the WebView.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (headers.isEmpty() || (urlIntercept != null ? !url.contains(urlIntercept) : !isLoadedHost(url))){
                return super.shouldInterceptRequest(view, url);
            }
            try {
                // Only three entries from the map are copied into the request, any other keys are
                // ignored, and the request is always a GET.
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                if(headers.get(Values.HEADERS_ACCEPT) != null) {
                   httpGet.setHeader("Accept", headers.get(Values.HEADERS_ACCEPT));
                }
                if (headers.get(Values.HEADERS_AUTHORIZATION) != null) {
                    httpGet.setHeader("Authorization", headers.get(Values.HEADERS_AUTHORIZATION));
                }
                if (headers.get(Values.HEADERS_CONTENT_TYPE) != null) {
                    httpGet.setHeader("Content-Type", headers.get(Values.HEADERS_CONTENT_TYPE));
                }
                HttpResponse httpResponse = httpClient.execute(httpGet);
                Header contentEncoding = httpResponse.getEntity().getContentEncoding();
                InputStream inputStream = httpResponse.getEntity().getContent();
                String encoding = contentEncoding == null ? null : contentEncoding.getValue();
                // Every intercepted response is labelled text/html. The Content-Encoding value, or
                // null when that header is absent, is passed as the encoding.
                return new WebResourceResponse("text/html", encoding, inputStream);
            } catch (ClientProtocolException e) {

            } catch (IOException e) {
            }
            // On a protocol or I/O failure this returns null, so the WebView loads the resource
            // itself, without the headers.
            return null;
        }

        /**
         * Only the offline description shows the error panel; other errors leave the page as it is
         * and do not reach the Callbacks listener.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            if (description.equals(INTERNET_ERROR_ON_WEB_VIEW)) {
                inflateErrorView(true);
            }
        }

        /**
         * This newer overload forwards to the older one, so both report through the same
         * description check.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(),
                    request.getUrl().toString());
        }

        /**
         * Always returns true, so the WebView never navigates on its own and allowed urls are
         * loaded here explicitly. Without helper callbacks every url loads in place.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (webViewHelpersCallbacks == null) {
                view.loadUrl(url);
                return true;
            }
            // Matching is by whole word, so any url containing "maps" or "tel" as a word is handed
            // off, and these checks are tried in order.
            if (url.matches(".*\\bmaps\\b.*")) {
                webViewHelpersCallbacks.onExternalMapAction(url);
            } else if (url.matches(".*\\btel\\b.*")) {
                webViewHelpersCallbacks.onExternalDialerAction(url);
            } else if (url.startsWith("mailto:")) {
                webViewHelpersCallbacks.onExternalMailAction(url);
            } else if (url.endsWith(".pdf")) {
                webViewHelpersCallbacks.onExternalPDFReaderAction(url);
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }

    /**
     * Shows the page that loadUrl hid and drives the progress bar.
     */
    private class TaxibeatWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Shows the page hidden by loadUrl once progress reaches 20 percent; later calls only
            // set it visible again.
            if (newProgress >= 20) {
                webView.setVisibility(View.VISIBLE);
            }
            if (progressBar.getVisibility() != View.VISIBLE && newProgress > 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
            if (listener != null) {
                listener.onProgressChanged(newProgress);
            }
            // The bar is hidden at 100 only after the listener has seen that value, and the next
            // non-zero progress shows it again.
            if (progressBar.getVisibility() == View.VISIBLE && newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Null until set; a later null interceptor leaves the earlier value in place.
     */
    private String urlIntercept;

    public void setUrlInterceptor(WebviewInterceptor webviewInterceptor) {
        if (webviewInterceptor != null) {
            this.urlIntercept = webviewInterceptor.getUrlInterceptor();
        }
    }

    public void doScroll(int x, int y) {
        webView.scrollTo(x, y);
    }

    @SuppressLint({ "JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void onResume() {
        webView.onResume();
    }

    /**
     * Passes no result callback, so any value the script returns is thrown away.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void evaluateJavascript(String script) {
        webView.evaluateJavascript(script, null);
    }

    /**
     * Exposes the inner view so callers can reach WebView methods that this wrapper does not
     * forward.
     */
    public InnerWebView getWebView() {
        return  webView;
    }
}
