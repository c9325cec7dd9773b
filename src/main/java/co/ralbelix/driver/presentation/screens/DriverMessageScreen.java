/*
 * Lists MessageDriver items, each created with its position, and finishes either by returning the
 * chosen message or with no message.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.domain.models.Resources.MessageDriver;

public interface DriverMessageScreen extends BaseScreen {

    void createMessage(MessageDriver message, int position);

    void finishWithResult(MessageDriver messageDriver);

    void finishScreen();

}
