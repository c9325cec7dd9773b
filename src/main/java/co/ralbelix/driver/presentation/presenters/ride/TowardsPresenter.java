/*
 * Runs the ride screen while the driver heads to the pickup point, building on the shared ride
 * presenter. It fills in the pickup pin, the passenger title and avatar, the ETA and the contact
 * actions, and it decides when to show the notify button. Each state update goes through
 * handleActiveState, which hands control to the next presenter once the ride reaches a notify
 * state, or a pre-notify state when auto notify is on. The action button sends a notify request
 * with the driver's coordinates while the state is paused and locked, and both bus handlers
 * release that lock. Whether the notify button was already revealed is stored in shared
 * preferences under the ride's state id, so it survives the presenter being recreated.
 */
package co.ralbelix.driver.presentation.presenters.ride;

import androidx.annotation.NonNull;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.presentation.utils.FormatUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Service.Action.ActionsRepository;
import co.ralbelix.driver.domain.interactors.NotifyPassengerUseCase;
import co.ralbelix.driver.domain.models.OAuth.Settings.CommunicationWay;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.domain.models.State.States;
import co.ralbelix.driver.domain.models.errors.NotifyPassengerError;
import co.ralbelix.driver.domain.models.successes.NotifyPassenger;
import co.ralbelix.driver.presentation.screens.RideScreen;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class TowardsPresenter extends RidePresenter {

    public TowardsPresenter (RideScreen screen) {
        super(screen);
    }

    @Override
    public void initialize (States states, boolean isBackToBack) {

        super.initialize(states, isBackToBack);

        screen.restoreViewsInCaseOfBackToBackRide();

        if (!isBackToBack) {

            screen.showWonPanel(states.getNextActiveState().getBooking().hasNotes(), shouldShowNotifyButton());
            getNavigator().navigateToAppFromBackGround(screen.getScreenContext());
            screen.playClaimedSound();
            leanplumAdvanceToState("Towards");

        } else {

            screen.showTowardsPanel(states.getNextActiveState().getBooking().hasNotes(), shouldShowNotifyButton());
            checkToShowEmergencyCallButton();

        }

    }

    @Override
    protected void fillNavigationBar () {

        super.fillNavigationBar();

        // The notes view is only filled when the booking has notes, so a booking without notes
        // leaves it as it was.
        if (state.getBooking().hasNotes()) {
            screen.setPassengerNotes(state.getBooking().getNotes());
        }

    }

    @Override
    protected void fillPassengerDetails () {

        super.fillPassengerDetails();

        // An affiliate hotel ride shows a hotel avatar and a fixed title in place of the
        // customer's avatar and name.
        if (state.hasAffiliateHotel()) {
            fillAffiliateHotelDetails();
        } else {
            fillRegularPassengerDetails();
        }

        fillEta();

    }

    private void fillEta () {

        // An ETA of 0 counts as no ETA. A value of 5, for example, is formatted by FormatUtils and
        // shown next to the minutes label.
        if (state.getBooking().getEta() != 0) {
            screen.setEtaPassengerPickupPin(FormatUtils.getEtaString(state.getBooking().getEta()), getString(R.string.minKey));
        } else {
            screen.setNoEtaPassengerPickupPin();
        }

    }

    private void fillAffiliateHotelDetails () {

        screen.setPassengerRideAvatarForAffiliateHotel();
        screen.setPassengerRideTitle(getString(R.string.pickupFromHotelKey));

    }

    private void fillRegularPassengerDetails () {

        screen.setPassengerRideAvatarUrl(state.getCustomer().getAvatar());

        if (state.getCustomer().hasName()) {
            screen.setPassengerRideTitle(getString(R.string.pickUpPassengerNameKey, state.getCustomer().getName()));
        } else {
            screen.setPassengerRideTitle(getString(R.string.pickUpPassengerKey));
        }

    }

    /**
     * Affiliate hotel rides and rides with no communication way get a single action icon. Every
     * other ride gets a menu that always has buttons 0 and 4, plus 3 for VOIP, 2 for telephone and
     * 1 for CX. A VOIP ride, for example, adds 0, 3 and 4.
     */
    protected void fillDriverActions () {

        if (state.hasAffiliateHotel()) {
            screen.setPassengerRideActionIcon("h", "contactDriverPhoneIcon");
        } else if (communicationWay == CommunicationWay.NONE) {
            screen.setPassengerRideActionIcon("m", "contactDriverMessageIcon");
        } else {

            screen.addActionMenuButton(0);

            if (communicationWay == CommunicationWay.VOIP) {
                screen.addActionMenuButton(3);
            }

            if (communicationWay == CommunicationWay.TELEPHONE) {
                screen.addActionMenuButton(2);
            } else if (communicationWay == CommunicationWay.CX) {
                screen.addActionMenuButton(1);
            }

            screen.addActionMenuButton(4);
            screen.setPassengerRideActionIcon("|", "contactDriverMessageAndPhoneIcon");

        }

    }

    public void mapReady () {

        super.mapReady();

        /* Update marker icons */
        screen.setPassengerPickupMarker(state.getBooking().getOrigin().getPosition());

        // The rating modal for the previous ride is shown at most once, because the previous state
        // is cleared right after.
        if (getPreviousRideState() != null) {
            screen.showPassengerRatingModal(getPreviousRideState(), getDriverLocation().getPosition());
        }

        clearPreviousState();

    }

    @Override
    protected boolean shouldShowPassengerLiveLocation (@NonNull State state) {
        // The live location appears only while the won panel is hidden and the customer has a
        // latest location.
        return state.getCustomer().getLatestLocation() != null && !screen.isWonPanelVisible();
    }

    public void onNavigationClicked () {

        setFromCoordinatesForMap(getDriverLocation().getPosition());
        setToCoordinatesForMap(state.getBooking().getOrigin().getPosition());
        goToNavigationApps(false);

    }

    /**
     * Returns true when the state has been fully handled: either the parent handled it, or the
     * ride moved to notify or auto pre-notify, in which case the lock and loading are released and
     * the presenter changes. Otherwise it refreshes the ETA and the notify button and returns
     * false. onNotifyPassengerSuccess relies on that false to do its own cleanup.
     */
    protected boolean handleActiveState (State state) {

        if (super.handleActiveState(state)) {
            return true;
        }

        if (shouldGoToNotify() || shouldGoToPrenotify()) {

            resumeStateAndUnlock();
            screen.hideLoading();
            changeState();
            return true;

        }

        fillEta();
        checkNotifyButtonState();
        return false;

    }

    private boolean shouldGoToPrenotify () {
        // A pre-notify state only advances on its own when the "auto_notify_enabled" preference is
        // set.
        return state.isPreNotify() && getSharedPreferencesBoolean("auto_notify_enabled");
    }

    @Override
    public void onActionButtonClicked () {

        super.onActionButtonClicked();
        notifyPassenger();

    }

    private boolean shouldGoToNotify () {
        return state.isNotify();
    }

    private void notifyPassenger () {

        // Locks and shows loading before the request. The success and error handlers below are
        // what release both of them.
        pauseStateAndLock();
        screen.showLoading();

        LatLng driverLocation = getDriverLocation().getPosition();
        HashMap<String, String> coordinates = new HashMap<>();

        coordinates.put("lat", driverLocation.getLatString());
        coordinates.put("lng", driverLocation.getLonString());

        executeUseCase(new NotifyPassengerUseCase(state.getId(), coordinates, ActionsRepository.getInstance()));

    }

    @Subscribe
    public void onNotifyPassengerSuccess (NotifyPassenger success) {

        // A notify state replaces the next active state and swaps the presenter straight away. Any
        // other state is passed to handleActiveState first, and the lock is released here only
        // when that method returned false.
        if (success.getState().isNotify()) {

            resumeStateAndUnlock();
            screen.hideLoading();
            states.setNextActiveState(success.getState());
            screen.changePresenter(states);

        } else if (!handleActiveState(success.getState())) {
            resumeStateAndUnlock();
            screen.hideLoading();
            checkNotifyButtonState();
        }

    }

    @Subscribe
    public void onNotifyPassengerError (NotifyPassengerError error) {

        resumeStateAndUnlock();
        screen.resetHideLoading();

        // A Retrofit error is shown as the no-internet message. Any other error is passed to the
        // generic error view.
        if (error.hasRetrofitError()) {
            screen.showNoInternetError();
        } else {
            screen.showSimpleError(error);
        }

    }

    private void checkNotifyButtonState () {

        if (shouldShowNotifyButton()) {

            // The tooltip is hidden only when the button goes from hidden to shown. Storing the
            // reveal then keeps the button available for this ride even if the driver moves away
            // again.
            if (!screen.isNotifyButtonVisible()) {
                screen.hideTooltip();
            }

            screen.showNotifyButton();
            setActionButtonRevealed();

        }

    }

    private boolean shouldShowNotifyButton () {
        // The button never shows with auto notify on. Otherwise it needs the button to be already
        // revealed or the driver to be close, with the actions menu closed and nothing loading.
        // For example, with auto notify off, nothing revealed and the driver far away, the result
        // is false.
        return !getSharedPreferencesBoolean("auto_notify_enabled") &&
                (isActionButtonRevealed() || isDriverClose()) &&
                !screen.isActionsMenuOpened() &&
                !screen.isLoading();
    }

    private boolean isActionButtonRevealed () {

        String actionButtonRevealed = getSharedPreferencesString("towards_button_revealed_state_id");
        // The check compares against the current state id, so an id stored for an earlier ride
        // does not reveal the button.
        return actionButtonRevealed != null && actionButtonRevealed.equals(state.getId());

    }

    private void setActionButtonRevealed () {
        storeSharedPreferences("towards_button_revealed_state_id", state.getId());
    }

    protected boolean isDriverClose () {
        // When "autoreveal_actions_towards" is off, the driver always counts as close, so the
        // button does not wait for proximity.
        return !getSharedPreferencesBoolean("autoreveal_actions_towards") || super.isDriverClose();
    }

    public void onPassengerDetailsClicked () {

        // Affiliate rides go to callBeat and rides with no communication way open messages. All
        // other rides toggle the actions menu, and opening it also hides the tooltip.
        if (state.hasAffiliate()) {
            callBeat(state);
        } else if (communicationWay == CommunicationWay.NONE) {
            openDriverMessages(state);
        } else if (!screen.isActionsMenuOpened()){
            screen.openActionsMenu();
            screen.hideTooltip();
        } else {
            screen.closeActionsMenu(false);
        }

    }

}
