/*
 * View contract for changing a phone number: it shows a country prefix, a styled help message and
 * error text, and can restore itself to its default state.
 */
package co.ralbelix.driver.presentation.screens;

import android.text.SpannableString;

import co.ralbelix.common.presentation.screens.BaseScreen;

public interface ChangeNumberScreen extends BaseScreen {
    void setCountryPrefix(String prefix);

    void setHelpMessage(SpannableString helpMsg);

    void setTextOnErrorMessage(String textOnErrorMsg);

    void restoreToDefaultState();

    void finishAct();

}
