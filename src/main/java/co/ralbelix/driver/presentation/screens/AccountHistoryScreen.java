/*
 * View contract for a screen that loads a URL into a web view, titles its toolbar, and handles
 * back navigation or exit.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;

public interface AccountHistoryScreen extends BaseScreen {

    void initializeViews();

    void loadWebview(String Url);

    void showToolbarTitle(String urlMessage);

    void leftExitToolbarAction();

    void finishAct();

    void goBackWebView();

}
