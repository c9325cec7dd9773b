/*
 * View contract for PIN entry: it sets the title, the info text and the reset-PIN label as
 * SpannableString values with separate content descriptions, shows or hides an inline error,
 * clears the field, and finishes with a result or cancels.
 */
package co.ralbelix.driver.presentation.screens;

import android.text.SpannableString;

import co.ralbelix.common.presentation.screens.BaseScreen;

public interface ConnectStepPinScreen extends BaseScreen {

    void setBackLeftAction();
    void setInfo();
    void setPinTitle(int title);
    void setPinInfoText(SpannableString message, String contentDescription);
    void setResetPinLabel(SpannableString resetPinText, String contentDescription);
    void hideResetPinLabel();
    void setCancelLeftAction();
    void hideKeyboard();
    void showKeyboard();
    void finishWithResult();
    void showInLineError(String toastMessage);
    void clearPasswordField();
    /**
     * Two overloads exist, one taking a message id alone and one adding a phone string, and
     * implementations must provide both.
     */
    void showResendSMSCodeVerification(int messageToShow);
    void showResendSMSCodeVerification(int messageToShow, String phone);
    void showWrongVersionDialog();
    void showToastAndFinishWithResult();
    void cancelAndFinish();

    void hideInLinePinError();
}
