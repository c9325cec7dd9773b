/*
 * Collects a bank name, an IBAN and an owner name through paired getters and setters, shows terms
 * text, and enables or disables the send action. It finishes with a toast or shows a custom error
 * dialog.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;

public interface CreditCardsScreen extends BaseScreen {
    void showToastAndFinishWithResult();
    void showCustomErrorDialog(String message);
    void setTerms(String terms);
    String getBankNameValue();
    String getBankIBANValue();
    String getBankOwnerNameValue();
    void setBankName(String name);
    void setBankIBAN(String iban);
    void setBankOwnerName(String name);
    void enableSendAction();
    void disableSendAction();
    void finishScreen();
}
