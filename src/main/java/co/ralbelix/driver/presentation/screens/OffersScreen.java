/*
 * Sets a promo code string, shows an error dialog that finishes the screen, and closes.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;

public interface OffersScreen extends BaseScreen {

    void showFinishDialogWithError();

    void setPromoCode(String code);

    void closeAndFinish();
}
