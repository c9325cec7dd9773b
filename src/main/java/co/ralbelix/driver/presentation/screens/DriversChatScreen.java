/*
 * WebviewScreen for chat that adds text-input enable and clear calls, a reload, a scroll to the
 * bottom, and toggles for the loading state and the panel.
 */
package co.ralbelix.driver.presentation.screens;

public interface DriversChatScreen extends WebviewScreen {

    void eraseChatText();

    void reloadWebview();

    void disableEditText();

    void enableEditText();

    void hideKeyboard();

    void goToWebViewsBottom();

    void showChatLoading();

    void hideChatLoading();

    void showChatPanel();
}
