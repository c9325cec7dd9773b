/*
 * Declares what a pick-address screen offers beyond BaseScreen: an empty or filled address state,
 * search results shown or hidden, keyboard control, and a way to return a chosen LocationItem.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.domain.models.LocationItem;
import co.ralbelix.common.presentation.screens.BaseScreen;

import java.util.ArrayList;

public interface PickAddressScreen extends BaseScreen {

    void setUIWithNoAddress();

    void setUIWithAddress(String formattedAddress);

    void setResultAndFinish(LocationItem locationItem);

    void setAndShowSearchResults(ArrayList<LocationItem> results);

    void showNoSearchResults(String searchTerm);

    void hideResultsList();

    void hideSearchLabel();

    void hideKeyboard();

    void showKeyboard();

    void closeAndFinish();

    /**
     * getAddress is the only member here that returns a value; every other one returns void.
     */
    String getAddress();
}
