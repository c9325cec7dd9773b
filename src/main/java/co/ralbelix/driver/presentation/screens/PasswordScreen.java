/*
 * View contract for code entry: getCode reads the entered code, setTexts and setToolbarTitle fill
 * the labels, and the screen finishes with a result, with a toast, or cancelled. It also clears
 * the field and shows resend prompts.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;

public interface PasswordScreen extends BaseScreen {
    String getCode();

    void hideSteps();

    void closeKeyboard();

    void finishWithResult();

    void showKeyboard();

    void showToastAndFinishWithResult();

    void cancelAndFinish();

    void setTexts(String title, String info);

    void clearPasswordField();

    void showResendSMSCodeVerification(int messageToShow);

    void setToolbarTitle(String title);

    void showWrongVersionDialog();
}
