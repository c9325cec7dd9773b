/*
 * View contract that arms a timeout given in milliseconds, cancels it again, and closes the
 * screen.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;

public interface AttributionScreen extends BaseScreen {

    void setWakeTimeout(long millis);

    void revokeTimeout();

    void close();
}
