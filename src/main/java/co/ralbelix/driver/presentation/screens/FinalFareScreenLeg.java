/*
 * View contract for the final fare step. It shows the total on a button, a breakdown of tariff,
 * discount and total after discount as strings, toll layouts, descriptions and dialogs, cash or
 * card payment warnings, a prepaid label and a loading state.
 */
package co.ralbelix.driver.presentation.screens;

import android.text.SpannableStringBuilder;

import co.ralbelix.common.domain.models.State.Receipt;
import co.ralbelix.common.presentation.screens.BaseScreen;

public interface FinalFareScreenLeg extends BaseScreen {
    void setTotalFareInButton(String fare);

    /**
     * initScreenWithLayout and setScreenTitle both take the same kind of layout_id int.
     */
    void initScreenWithLayout(int layout_id);

    void setTolllFare(String fare);

    void setScreenTitle(int layout_id);

    void finishScreen();

    void showDiscountLayout();

    void setBreakdownTariffFare(String tariff);

    void setBreakdownDiscount(String keyDiscount);

    void setBreakdownTotalFareAfterDiscount(String valueOfTotalFare);

    void hideDiscountLayout();

    void showFullBreakDownLayout();

    void hideFullBreakDownLayout();

    void showSingleTollLayout();

    void hideSingleTollLayout();

    void showSelectedPaymentWithCashWarning();

    void showSelectedPaymentWithCardWarning();

    /**
     * The toll dialog receives the whole Receipt rather than preformatted strings.
     */
    void showTollFareDialog(Receipt receipt);

    void showPrepaidLabel();

    void setTollDescription(int description);

    void showFareLoading();

    void hideFareLoading();

    void setRoundedFareLabelVisibility(boolean show);

    void showTollBreakDownInfoButton();

    void hideTollBreakDownInfoButton();

    void showTollsLayout();

    void hideTollsLayout();

    void showSingleTollDescription(String description);

    void showAddTollsPanel();

    void hideTollsBtn();

    void showTariffLayout();

    /**
     * The toll text arrives as a SpannableStringBuilder, so the caller builds its styling.
     */
    void showTollInfoPanel(SpannableStringBuilder tollsMessage);

}
