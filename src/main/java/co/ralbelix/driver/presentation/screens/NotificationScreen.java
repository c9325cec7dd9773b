/*
 * Shows one notification's title, date and message, optionally a redirect button for a target
 * string, and closes.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;

public interface NotificationScreen extends BaseScreen {
    void setTitle(String title);

    void setDate(String date);

    void setMessage(String message);

    void closeAndFinish();

    void showRedirectBtn(String to);

}
