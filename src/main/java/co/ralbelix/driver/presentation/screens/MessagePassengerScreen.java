/*
 * View contract for messaging a passenger: it builds entries from MessageDriver models, shows or
 * hides the main panel and the driver-messages layout, reports whether that layout is visible, and
 * shows a toast with the passenger name and message.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.domain.models.Resources.MessageDriver;

public interface MessagePassengerScreen extends BaseScreen {

    void createMessage(MessageDriver messageDriver);

    void showMainPanel();

    void hideMainPanel();

    void showMessagesDriverLayout();

    void closeMessagesDriverLayout();

    void showMessageToPassengerToast(String passengerName, String message);

    boolean isMessagesPassengerVisible();

}
