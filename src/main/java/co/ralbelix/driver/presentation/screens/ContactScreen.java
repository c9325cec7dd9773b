/*
 * View contract for a contact form: it reads and writes the message text, flags an empty message,
 * hides the keyboard and confirms success in a dialog.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;

public interface ContactScreen extends BaseScreen {
    void hideKeyboard();

    void showSuccessDialog();

    void setMessage(String text);

    String getMessage();

    void closeAndFinish();

    void showEmptyMessageError();
}
