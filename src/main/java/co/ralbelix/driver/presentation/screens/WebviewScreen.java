/*
 * Declares a web view screen for toolbar styling, URL loading with optional headers and a URL
 * interceptor, back navigation queried through canGoBack, and several finish variants.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.domain.models.Webview.WebviewInterceptor;
import co.ralbelix.common.presentation.screens.BaseScreen;

import java.util.HashMap;

public interface WebviewScreen extends BaseScreen {
    void setToolbarBackgroundColor(int color);

    void showToolbarTitle(String title);

    void setToolbarClose();

    void loadUrl(String url);

    void setToolbarBack();

    void disableLongClick();

    void finishAct();

    void hide();

    void goBack();

    /**
     * canGoBack is the only query here; goBack is declared separately, so a caller can check
     * before going back.
     */
    boolean canGoBack();

    void leftExitAction();

    void finishScreenWithResult();

    void setUrlInterceptor(WebviewInterceptor webviewInterceptor);

    void setShadowHeight(int height);

    void accept();

    /**
     * Headers are passed as a HashMap of string names to string values.
     */
    void setHeaders(HashMap<String, String> headers);

    void showApplicationNotFoundError();

    void initializeViews();

    void initializeToolbar();
}
