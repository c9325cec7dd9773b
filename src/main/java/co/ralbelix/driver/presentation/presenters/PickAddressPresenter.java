/*
 * Lets the user type an address, search for it around a given center and return the chosen result
 * to the caller. Text changes switch the screen between its empty and filled input states. A
 * search with more than one character builds a SearchAddressManager with this presenter as its
 * listener, and the manager's callbacks fill or empty the results list. Picking a result, or a
 * CustomEventFinish bus event, closes the screen.
 */
package co.ralbelix.driver.presentation.presenters;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.LocationItem;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.common.presentation.utils.LocationItemComparator;
import co.ralbelix.common.presentation.utils.SearchAddressManager;
import co.ralbelix.driver.domain.models.CustomEvent.CustomEventFinish;
import co.ralbelix.driver.presentation.screens.PickAddressScreen;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class PickAddressPresenter extends BasePresenter implements Presenter, SearchAddressManager.SearchAddressCallbacks {

    private PickAddressScreen screen;
    private LatLng centerPosition;

    public PickAddressPresenter(PickAddressScreen screen, LatLng centerPosition){
        this.screen = screen;
        this.centerPosition = centerPosition;
    }
    public void initialize() {
        setOrientation();
        register();
    }

    public void destroy(){
        unregister();}

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    public void onCloseClicked(){
        screen.closeAndFinish();
        screen.hideKeyboard();
    }

    /**
     * Empty text or a single character counts as no address and brings the keyboard back. Every
     * change hides the results from the previous search.
     */
    public void onAddressChange(String address){
        screen.hideResultsList();
        if(address.length()<= 1){
            screen.setUIWithNoAddress();
            screen.showKeyboard();
        }
        else
            screen.setUIWithAddress(address);

    }

    /**
     * Ignores null text and text of one character, matching the threshold in onAddressChange.
     */
    public void clickedSearchAddress(){
        String text = screen.getAddress();
        if(text != null && text.length()>1){
            screen.hideKeyboard();
            screen.showLoading();
            screen.hideSearchLabel();
            startAddressSearch(text);
        }
    }

    /**
     * A new manager is built for each search, so each one picks up the current country preference.
     */
    private void startAddressSearch(String text){
        SearchAddressManager addressManager = buildAddressManager(centerPosition);
        addressManager.search(text);
    }

    @Override
    public void pause() {
        screen.hideKeyboard();
    }

    @Override
    public void resume() {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public void onReloginError() {

    }

    /**
     * The country comes from the stored country preference and results are sorted with
     * LocationItemComparator. The drop-off editing mode is set on every build.
     */
    private SearchAddressManager buildAddressManager(LatLng centerPosition){
        SearchAddressManager.Builder builder = new SearchAddressManager.Builder()
                .countryIso(getSharedPreferencesString("country")).currentCenter(centerPosition);

            builder.editingDropOff();

        builder.googleApiKey("YOUR_GOOGLE_API_KEY");
        builder.searchListener(this);
        builder.sort(new LocationItemComparator(1));

        return builder.build();
    }

    public void addressSelected(LocationItem addressSelected){
        screen.hideKeyboard();
        screen.setResultAndFinish(addressSelected);
    }

    @Override
    public void onAddressesReceived(String request, ArrayList<LocationItem> addresses) {
        screen.hideLoading();
        screen.hideSearchLabel();
        screen.setAndShowSearchResults(addresses);
    }

    /**
     * Clears the loading state and any old list, then shows the query back to the user in the
     * no-results state.
     */
    @Override
    public void onNoAddressesReceived(String query) {
        screen.hideSearchLabel();
        screen.hideResultsList();
        screen.hideLoading();
        screen.showNoSearchResults(query);
    }

    /**
     * A finish event on the bus closes the screen the same way as the close button does.
     */
    @Subscribe
    public void onFininishEvent(CustomEventFinish event){
        onCloseClicked();
    }
}
