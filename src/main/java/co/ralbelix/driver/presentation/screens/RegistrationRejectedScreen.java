/*
 * Declares a screen that receives a rejection reason and a description as plain strings and can
 * finish itself.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;

public interface RegistrationRejectedScreen extends BaseScreen {


    void finishScreen();

    void setReason(String reason);

    void setDescription(String description);

}
