/*
 * Callbacks that CustomPriceView raises for the tolls key and for every fare change.
 */
package co.ralbelix.driver.presentation.components.custom.views;

public interface OnCustomViewReadyListener {

    void onTollsSelected();
    void onTariffChange();
}
