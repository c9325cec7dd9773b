/*
 * Final registration step view: it can show a contact dialog with the given text, a reject layout
 * with a title and a description, and finish.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;

public interface FinalRegistrationStepScreen extends BaseScreen {
    void finishScreen();

    void showContactDialog(String toShow);

    void setRejectLayout(String title, String description);
}
