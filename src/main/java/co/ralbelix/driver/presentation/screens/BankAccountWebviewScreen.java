/*
 * Extends WebviewScreen with two alternative back-navigation calls; the caller decides which of
 * the two to invoke.
 */
package co.ralbelix.driver.presentation.screens;

public interface BankAccountWebviewScreen extends WebviewScreen {
    void goBackWithJSKitKatPlus();

    void goBackWithJSKitKatMinus();
}
