/*
 * View contract for resending a PIN: it sets a title from an int, adjusts the toolbar's left and
 * right actions, and sets an activity result code.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;

public interface ConnectResendPinScreen extends BaseScreen {
    void setTitle(int title);
    void setBackLeftAction();
    void hideRightAction();
    void setActivityResult(int result);
}
