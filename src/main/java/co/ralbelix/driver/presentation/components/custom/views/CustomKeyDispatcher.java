/*
 * Receives the KeyEvents that the keypad touch listener builds from taps.
 */
package co.ralbelix.driver.presentation.components.custom.views;

import android.view.KeyEvent;

public interface CustomKeyDispatcher {

    void customDispatch(KeyEvent event);
}
