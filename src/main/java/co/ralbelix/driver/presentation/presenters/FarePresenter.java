/*
 * Drives the custom fare entry screen. The user types a tariff as digits, and the presenter
 * enables the ready button only while that value reaches the minimum fare. On confirmation it
 * hands a CustomFare with the typed fare and a tolls flag back to the screen, and a fare above a
 * fixed threshold first goes through a confirmation dialog. It listens on the UI bus for finish
 * and location events, so register() in initialize() and unregister() in destroy() must pair up.
 */
package co.ralbelix.driver.presentation.presenters;

import android.content.Context;

import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.Location.Location;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.common.presentation.utils.HelperData;
import co.ralbelix.driver.domain.models.CustomEvent.CustomEventFinish;
import co.ralbelix.driver.domain.models.CustomFare;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.presentation.screens.FareScreen;
import co.ralbelix.driver.presentation.utils.FormatUtils;

import com.squareup.otto.Subscribe;

public class FarePresenter extends BasePresenter implements Presenter {

    /**
     * Fares strictly above this value, after the decimal scaling in getTariffFloat, go through the
     * confirmation dialog in actionSetFare.
     */
    private final static float THRESHOLD_LIMIT_FARE_GREECE = 70;

    protected final FareScreen screen;
    private State state;
    /**
     * Runs during construction while the field is still null, so here it always builds a Location
     * from the stored preference values.
     */
    private Location driverPosition = getDriverPosition();
    /**
     * Starts false and only checkTolls flips it; finishWithResult sends it back as the tolls
     * choice.
     */
    private boolean tollsSelected;

    public FarePresenter(FareScreen screen, State state) {
        this.screen = screen;
        this.state = state;
    }

    public void initialize() {
        setOrientation();
        register();
        setTollsView();

        // Without a stored custom fare the ready button stays disabled until onTariffChange finds
        // a valid entry.
        if (state != null && state.hasCustomFare()) {
            setFareView();
            screen.setReadyButtonEnabled();
            screen.showReadyButton();
        }else {
            screen.setReadyButtonDisabled();
        }
    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public void start() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {
        unregister();
    }

    @Override
    public void onReloginError() {

    }

    public void setTollsView(){
        screen.setTollsView(getTolls());
    }

    private void setFareView(){
        screen.setFare(state.getCustomFare().getFare());
    }

    public boolean getTolls(){
        // False when no state was passed to the constructor.
        return (state != null && state.isPropertyTollFare());
    }

    public void backPressed() {
        screen.onBackPressed();
    }

    /**
     * Called after each edit of the tariff; an invalid entry also offers the base fare button so
     * the user can fill in the minimum through setBaseFare.
     */
    public void onTariffChange() {
        if (checkValidNumber()) {
            screen.setReadyButtonEnabled();
            screen.showReadyButton();
        }else {
            screen.showBaseFareButton();
            screen.setReadyButtonDisabled();
            screen.hideReadyButton();
        }
    }

    public void onTollsSelected() {
        screen.selectTolls();
    }

    private boolean checkValidNumber() {
        String tariff = screen.getTariffWithDelimiter();
        // An empty entry is never valid; otherwise it must be at least getMinFare(), e.g. with no
        // stored minimum the 3.47 fallback makes 3.00 fail and 3.50 pass.
        if (tariff.length() == 0) {
            return false;
        }else {
            return (HelperData.getDoubleValue(tariff) >= HelperData.getDoubleValue(getMinFare()));
        }
    }

    public void setBaseFare() {
        String baseFare;
        // Clears the entry first so the formatted minimum replaces the typed digits instead of
        // being appended to them.
        screen.clearDigits();

        Context context = screen.getScreenContext();
        baseFare = HelperData.getStringValue(getSharedPreferencesDouble("min_fare"));
        baseFare = FormatUtils.getPriceValueStringWithoutCurrency(context, baseFare, false);

        // Pushes every character except the price delimiter, so the screen rebuilds the value from
        // raw digits; with a delimiter of '.', the string 3.47 pushes 3, 4 and 7.
        for (int i = 0; i <baseFare.toCharArray().length; i++) {
            if (!HelperData.getStringValue((baseFare.toCharArray()[i])).equals(FormatUtils.getPriceDelimiter())){
                screen.addToStack(HelperData.getStringValue(baseFare.toCharArray()[i]));
            }
        }
    }

    public void actionSetFare() {
        // Uses the undelimited digit string scaled by the stored decimal count: digits 7250 with 2
        // decimals give 72.5, above 70, so the dialog appears, while 6999 gives 69.99 and finishes
        // at once.
        if (getTariffFloat(screen.getTariff()) > THRESHOLD_LIMIT_FARE_GREECE) {
            screen.showFareConfirmationDialog(screen.getTariffWithDelimiter());
        }else {
            setFare();
        }

    }

    public void setFare() {
        finishWithResult();
    }

    public void finishWithResult() {
        CustomFare customFare = new CustomFare();
        customFare.setWithTolls(getTollsSelected());
        // The fare is parsed from the delimited text, not from the raw digits used for the
        // threshold check.
        customFare.setFare(HelperData.getFloatValue(screen.getTariffWithDelimiter()));
        screen.finishWithResult(customFare);
    }

    private boolean getTollsSelected() {
        return this.tollsSelected;
    }

    private void setTollsSelected(boolean isSelected) {
        this.tollsSelected = isSelected;
    }

    /**
     * Flips the view and the flag together so the two stay in step.
     */
    public void checkTolls() {
        if (getTollsSelected()) {
            screen.deSelectTolls();
            setTollsSelected(false);
        }else {
            screen.selectTolls();
            setTollsSelected(true);
        }
    }

    public String getMinFare() {
        String minFare = getSharedPreferencesString("min_fare");
        // Null, empty and the string 0.0 all fall back to the literal default.
        if (minFare == null || minFare.equals("") || minFare.equals("0.0")) {
            minFare = "3.47";
        }
        return minFare;
    }

    public void register() {
        // Any exception from the bus is printed and swallowed, so a failed registration does not
        // end the screen.
        try {
            BusProvider.getUIBusInstance().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregister() {
        try {
            BusProvider.getUIBusInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe public void onFininishEvent(CustomEventFinish finish) {
        screen.finishScreen();
    }

    /**
     * Reads the tariffDecimal preference: 1, 2 and 3 divide by 10, 100 and 1000, any other value
     * leaves the integer unscaled, and a parse failure yields 0, which stays below the 70
     * threshold.
     */
    private float getTariffFloat(String value) {
        try {
            int tariff = HelperData.getIntegerValue(value);
            if (getSharedPreferencesInt("tariffDecimal") == 2) {
                return (float)tariff / 100;
            }else if (getSharedPreferencesInt("tariffDecimal") == 1) {
                return (float)tariff / 10;
            }else if (getSharedPreferencesInt("tariffDecimal") == 3) {
                return (float)tariff / 1000;
            }else {
                return (float)tariff;
            }

        }catch (Exception e) {
            return (float)0;
        }
    }

    //Get Location
    @Subscribe public void onLocationResponse(Location location) {
        handleLocationResponse(location);
    }

    private void handleLocationResponse(Location location) {
        // Copies into the existing object rather than replacing it, creating one first if it is
        // missing.
        if (driverPosition == null) driverPosition = new Location();
        driverPosition.copyFrom(location);
    }
    private Location getDriverPosition() {
        if (driverPosition == null) {
            Location location = new Location();
            location.setPosition(
                    new LatLng(getSharedPreferencesDouble("latitude"),
                            getSharedPreferencesDouble("longtitude")));
            location.setSpeed(getSharedPreferencesFloat("speed"));
            location.setBearing(getSharedPreferencesInt("bearing"));
            location.setHorizontalAccuracy(getSharedPreferencesInt("haccuracy"));
            location.setAltitude(getSharedPreferencesFloat("altitude"));
            return location;
        } else {
            return driverPosition;
        }
    }
}
