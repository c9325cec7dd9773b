/*
 * WebviewScreen variant that sets up terms-and-conditions views and can hide their toolbar.
 */
package co.ralbelix.driver.presentation.screens;

public interface PasswordTermsScreen extends WebviewScreen {

    void initializeTermsAndConditionViews();

    void hideTermsToolbar();
}
