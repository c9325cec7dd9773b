/*
 * Declares the status tab screen. Availability can be shown either animated or set at once, and
 * there are calls for the accepted-requests display, a headline with a description, withdraw-all
 * loading, and exit or forced logout.
 */
package co.ralbelix.driver.presentation.screens;

public interface StatusScreen extends TabScreen {

    //************* Go Unavailable *****************//
    void animateToUnavailableUI();

    /**
     * setUnavailableUI is the non-animated counterpart of animateToUnavailableUI; setAvailableUI
     * pairs with animateToAvailableUI in the same way.
     */
    void setUnavailableUI();

    //************* Go Available *****************//
    void animateToAvailableUI();

    void setAvailableUI();

    /**
     * The timestamp comes as a string and the count as an int; animated chooses between an
     * animated and an immediate update.
     */
    void updateAcceptedRequests(String lastAcceptedTimestamp, int count, boolean animated);

    void hideAcceptedRequests();

    void showAcceptedRequests();

    void setStatusHeadLineAndDescr(String notificationText, String description);

    void postChildrenViewsHeightForMapPadding();

    void showExitDialog();

    void finishScreen();

    //*************** Withdraw All ********************//
    void showWithdrawAllLoading();

    void hideWithdrawAllLoading();

    void showMockAppInstalledDialog(String packageName);

    void forceLogout();
}
