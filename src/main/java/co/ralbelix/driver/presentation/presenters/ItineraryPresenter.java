/*
 * Builds the itinerary list from a States object, turning each non-failed state into a header item
 * and a footer item whose type codes depend on the state's phase and extras. It keeps the list in
 * line with later state updates from the UI bus. It also runs ride cancellation: a notify-phase
 * ride asks whether to report the passenger and then cancels directly, while other phases first
 * fetch a driver cancel message and send it with the stored position. During either request the
 * driver service state is paused and orientation locked, and each error handler resumes and
 * unlocks them.
 */
package co.ralbelix.driver.presentation.presenters;

import android.os.Bundle;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.Location.Location;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.data.repository.Resources.ResourcesRepository;
import co.ralbelix.driver.data.repository.Service.Action.ActionsRepository;
import co.ralbelix.driver.data.repository.Service.Action.DriverMessagesRepository;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.domain.interactors.CancelRideUseCase;
import co.ralbelix.driver.domain.interactors.GetMessageDriverCancelUseCase;
import co.ralbelix.driver.domain.interactors.SendMessagePassengerCancelUseCase;
import co.ralbelix.driver.domain.models.CustomEvent.CustomEventFinish;
import co.ralbelix.driver.domain.models.ItineraryItem;
import co.ralbelix.driver.domain.models.OAuth.Settings.CommunicationWay;
import co.ralbelix.driver.domain.models.Resources.CancelMessageDriver;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.domain.models.State.States;
import co.ralbelix.driver.domain.models.errors.CancelMessageDriverError;
import co.ralbelix.driver.domain.models.errors.CancelRideError;
import co.ralbelix.driver.domain.models.errors.MessagePassengerCancelError;
import co.ralbelix.driver.domain.models.successes.CancelRide;
import co.ralbelix.driver.domain.models.successes.MessagePassengerCancel;
import co.ralbelix.driver.presentation.components.adapters.ItineraryAdapter;
import co.ralbelix.driver.presentation.components.services.DriverService;
import co.ralbelix.driver.presentation.components.services.SocketService;
import co.ralbelix.driver.presentation.screens.ItineraryScreen;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ItineraryPresenter extends BasePresenter implements Presenter{

    protected ItineraryScreen screen;

    /**
     * Last known states; replaced by onStateDetailsResponse and saved by onSaveState.
     */
    private States states;

    /**
     * Set by onCancelRideClicked and read by every later step of the cancel flow, so that call
     * must come first.
     */
    private State stateToCancel;

    public ItineraryPresenter(ItineraryScreen screen) {
        this.screen = screen;
    }

    public void initialize(States states) {
        register();
        this.states = states;
        setItineraryAdapterOptions();
        statesToItineraryItems(states);
        screen.refreshList();
    }

    public void onSaveState(Bundle bundle) {
        bundle.putSerializable("extra_states", states);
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

    @Subscribe
    public void onFinishEvent(CustomEventFinish event) {
        screen.finishScreen();
    }

    private void setItineraryAdapterOptions() {
        ItineraryAdapter.ItineraryOptions options = new ItineraryAdapter.ItineraryOptions();
        options.setCommunicationWay(CommunicationWay.fromString(getSharedPreferencesString("communication_way")));
        screen.setItineraryAdapterOptions(options);
    }

    private void statesToItineraryItems(States states) {
        // Only non-failed states are shown; each state's two items are passed to the screen in
        // turn.
        for (State state : states.getNonFailedStates().getStates()) {
            ArrayList<ItineraryItem> items = stateToItineraryItems(state);
            screen.setItineraryItems(items);
        }
    }

    private ArrayList<ItineraryItem> stateToItineraryItems(State state) {
        ArrayList<ItineraryItem> items = new ArrayList<>();

        /**
         * Headers
         */
        ItineraryItem header = new ItineraryItem();
        header.setState(state);
        header.setBooking(state.getBooking());
        header.setCustomer(state.getCustomer());
        // Branch order sets precedence: an affiliate hotel wins over an affiliate Ote, which wins
        // over a voucher, so a towards or pre-notify state with both a hotel and a voucher gets
        // type 7.
        if (state.isTowards() || state.isPreNotify()) {
            header.setActive(state.isActive());
            if (state.hasAffiliateHotel()) {
                header.setType(7);
            }else if (state.hasAffiliateOte()) {
                header.setType(8);
            }else if (state.getBooking().getVoucher() != null){
                header.setType(4);
            }else {
                header.setType(1);
            }
        }else if (state.isNotify()){
            header.setActive(state.isActive());
            if (state.hasAffiliateHotel()) {
                header.setType(9);
            }else if (state.getBooking().getVoucher() != null) {
                header.setType(6);
            }else {
                header.setType(5);
            }

        }else {
            // Other phases get no active flag, only type 10 with an affiliate hotel or 0
            // otherwise.
            if (state.hasAffiliateHotel()) {
                header.setType(10);
            }else {
                header.setType(0);
            }

        }
        items.add(header);

        /**
         * Footers
         */
        ItineraryItem footer = new ItineraryItem();
        footer.setState(state);
        footer.setBooking(state.getBooking());
        footer.setCustomer(state.getCustomer());
        // An active en-route state gives 11 with an affiliate hotel and 3 without, an active fare
        // state gives 12, and everything else, including any inactive state, gives 2.
        if (state.isActive() && state.isEnroute()) {
            if (state.hasAffiliateHotel()) {
                footer.setType(11);
            }else {
                footer.setType(3);
            }
        }else if (state.isActive() && state.isFare()){
            footer.setType(12);
        }else {
            footer.setType(2);
        }
        items.add(footer);
        return items;
    }

    @Subscribe public void onStateDetailsResponse(States states) {
        // An update with no states closes the screen.
        if (!states.hasStates()) {
            screen.finishScreen();
        }else {
            /**
             * Close the screen if the next ride failed or was freed, or the back-to-back ride failed.
             */
            if (states.getNextActiveState().isFailed() || states.getNextActiveState().isFree()) {
                screen.finishScreen();
            }else if (states.getNextBackToBackState().isFailed()) {
                screen.finishScreen();
            }else {
                // Computed before the field is replaced because it compares old and new; the list
                // is rebuilt only when the next active state's type changes, otherwise the new
                // states are only stored.
                boolean isTypeDifferent = !states.getNextActiveState().getType().equals(this.states.getNextActiveState().getType());
                this.states = states;
                if (isTypeDifferent) {
                    statesToItineraryItems(states);
                }

            }

        }
    }

    public void onCancelRideConfirmed() {
        // Notify-phase rides go through the report dialog and then cancelRide; all others take the
        // message path that starts in initCancelProcedure.
        if (stateToCancel.isNotify()) {
            screen.showReportPassengerDialog();
        }else {
            initCancelProcedure();
        }
    }

    public void onCancelRideClicked(State state) {
        this.stateToCancel = state;
        this.screen.showCancelRideDialog();
    }

    private void initCancelProcedure() {
        // Paired with resumeStateAndUnlock in every error handler of this flow.
        pauseStateAndLock();
        screen.showLoading();

        // 1. Get Message Driver
        HashMap<String,String> params = new HashMap<>();
        // Requests the cancel message in the device's language; the reply arrives as a
        // CancelMessageDriver or CancelMessageDriverError bus event.
        params.put("locale", Locale.getDefault().getLanguage());
        params.put("embed", "driver_messages");

        GetMessageDriverCancelUseCase useCase = new GetMessageDriverCancelUseCase(params, ResourcesRepository.getInstance());
        executeUseCase(useCase);

    }

    private void pauseStateAndLock() {
        DriverService.pauseState(screen.getScreenContext());
        lockOrientation();
    }

    private void resumeStateAndUnlock() {
        DriverService.resumeState(screen.getScreenContext());
        setOrientation();
    }

    @Subscribe public void onGetMessageDriverCancelResponse(CancelMessageDriver message) {
        // A null message is treated like a connection failure and undoes the pause and lock.
        if (message == null) {
            resumeStateAndUnlock();
            screen.hideLoading();
            screen.showNoInternetError();
        }else {
            // 2. Send Message To Driver
            sendMessageCancel(message);
        }
    }

    @Subscribe public void onGetMessageDriverCancelError(CancelMessageDriverError error) {
        resumeStateAndUnlock();
        screen.hideLoading();
        screen.showSimpleError(error);
    }

    private void sendMessageCancel(CancelMessageDriver message) {
        // The position comes from stored preferences, not from a live location fix.
        Location driverPosition = getDriverLocation();
        LatLng latLng = driverPosition.getPosition();

        // 2. Send Message To Driver
        HashMap<String,String> params = new HashMap<>();
        params.put("id_message", message.getId());
        params.put("lat", latLng.getLatString());
        params.put("lng", latLng.getLonString());
        SendMessagePassengerCancelUseCase useCase = new SendMessagePassengerCancelUseCase(stateToCancel.getId(), params, DriverMessagesRepository.getInstance());
        executeUseCase(useCase);
    }

    @Subscribe public void onSendMessageToDriverSuccess(MessagePassengerCancel messagePassengerCancel) {
        screen.hideLoading();
        // If the cancelled state is not the next active one it is the back-to-back ride, so the
        // driver state resumes; otherwise the socket service stops, AccountUseCase is cleared, and
        // the state stays paused with orientation locked.
        if (!stateToCancel.getId().equals(states.getNextActiveState().getId())){
            // Is Back2Back
            resumeStateAndUnlock();
            screen.onB2BCancelled();
        }else {
            SocketService.stop(screen.getScreenContext());
            AccountUseCase.clear();
            screen.onRideCancelled();
        }
    }

    @Subscribe public void onSendMessageToDriverError(MessagePassengerCancelError error) {
        resumeStateAndUnlock();
        screen.hideLoading();
        screen.showSimpleError(error);
    }

    /**
     * Builds a fresh Location from stored preferences on every call.
     */
    protected Location getDriverLocation() {
        Location location = new Location();
        location.setPosition(
                new LatLng(getSharedPreferencesDouble("latitude"),
                        getSharedPreferencesDouble("longtitude")));
        location.setSpeed(getSharedPreferencesFloat("speed"));
        location.setBearing(getSharedPreferencesInt("bearing"));
        location.setHorizontalAccuracy(getSharedPreferencesInt("haccuracy"));
        location.setAltitude(getSharedPreferencesFloat("altitude"));
        return location;
    }

    public void onCancelWithReportConfirmed(boolean report) {
        cancelRide(stateToCancel, report);
    }

    private void cancelRide(State state, boolean reportCancellation) {
        pauseStateAndLock();
        screen.showLoading();
        Location driverPosition = getDriverLocation();
        LatLng latLng = driverPosition.getPosition();

        HashMap<String,String> params = new HashMap<>();
        params.put("lat", latLng.getLatString());
        params.put("lng", latLng.getLonString());
        // Sent as the string true or false.
        params.put("report", String.valueOf(reportCancellation));
        CancelRideUseCase useCase = new CancelRideUseCase(state.getId(), params, ActionsRepository.getInstance());

        executeUseCase(useCase);
    }

    @Subscribe public void onCancelRideResponse(CancelRide cancelRide) {
        screen.hideLoading();
        // Marks the driver available again after a direct cancel; the paused state is not resumed
        // here.
        storeSharedPreferences("available", true);
        screen.onRideCancelled();
    }

    @Subscribe public void onCancelRideError(CancelRideError error) {
        resumeStateAndUnlock();
        screen.hideLoading();
        screen.showSimpleError(error);
    }

    @Override
    public void onReloginError() {

    }
}
