/*
 * Single-method callback with no arguments, signalled through onFinish.
 */
package co.ralbelix.driver.presentation.components.custom.views;

public interface OnBlockedFinishedListener {
        void onFinish();
}
