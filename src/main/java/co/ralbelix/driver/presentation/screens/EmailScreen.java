/*
 * View contract for entering an email: it reads the value through getEmail, shows or hides error
 * and help text, toggles the right toolbar action and the keyboard, and closes or cancels.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;

public interface EmailScreen extends BaseScreen {
    String getEmail();

    void showSuccessToast();

    void setToolbarTitle(String title);

    void cancelAndFinish();

    void disableRightAction();

    void enableRightAction();

    void showError();

    void hideError();

    void closeScreen();

    void closeKeyboard();

    void showKeyboard();

    void setHelpText(String helpText);

    void showHelp();

    void hideHelp();
}
