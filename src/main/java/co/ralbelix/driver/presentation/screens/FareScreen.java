/*
 * Digit-entry fare screen: digits are pushed with addToStack, read back as a plain or delimited
 * tariff string, and the screen finishes with a CustomFare. It also toggles the ready button, the
 * base-fare button and the tolls selection.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.domain.models.CustomFare;

public interface FareScreen extends BaseScreen {
    /**
     * The result codes 101 and 102 tell a cancelled fare entry apart from an entered one;
     * interface fields are implicitly public static final.
     */
    int RESULT_FARE_CANCELED = 101;
    int RESULT_FARE_ENTERED = 102;

    void addToStack(String number);

    String getTariff();

    String getTariffWithDelimiter();

    void finishWithResult(CustomFare fare);

    void finishScreen();

    void showBaseFareButton();

    void showReadyButton();

    void hideReadyButton();

    void clearDigits();

    void showFareConfirmationDialog(String title);

    void onBackPressed();

    void setReadyButtonEnabled();

    void setReadyButtonDisabled();

    void setTollsView(boolean b);

    void setFare(float fare);

    void selectTolls();

    void deSelectTolls();
}
