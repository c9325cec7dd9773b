/*
 * Drives the waiting-at-pickup step. It shows the notify panel with a countdown, points the driver
 * and the map to the pickup, and starts the ride when the slide button completes. The countdown
 * starts at the state's modified time, capped at the current time, and its length comes from a
 * stored preference that defaults to five minutes. startRide locks the state and sends the
 * driver's position through a use case. onStartRideSuccess or onStartRideError, delivered through
 * Otto, then unlocks the state or hands over to the next presenter.
 */
package co.ralbelix.driver.presentation.presenters.ride;

import androidx.annotation.NonNull;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.presentation.utils.FormatUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Service.Action.ActionsRepository;
import co.ralbelix.driver.domain.interactors.StartRideUseCase;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.domain.models.State.States;
import co.ralbelix.driver.domain.models.errors.StartRideError;
import co.ralbelix.driver.domain.models.successes.StartRide;
import co.ralbelix.driver.presentation.screens.RideScreen;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class NotifyPresenter extends RidePresenter {

    /**
     * Wait length in minutes, set by getNotifyWaitTime before fillNotifyTimeDetails reads it.
     */
    private int minutesToWait;

    public NotifyPresenter(RideScreen screen) {
        super(screen);
    }

    @Override
    public void initialize(States states, boolean restoringState) {
        super.initialize(states, restoringState);

        // Outside a state restore, the navigator is asked to bring the app in from the background
        // before the panel and the sound.
        boolean isForeground = restoringState;
        if (!isForeground) {
            getNavigator().navigateToAppFromBackGround(screen.getScreenContext());
        }

        screen.showNotifyPanel();
        screen.playNotifySound();
        checkToShowEmergencyCallButton();
    }


    @Override
    public void mapReady() {
        super.mapReady();
        screen.setPassengerPickupMarker(state.getBooking().getOrigin().getPosition());
    }


    @Override
    protected void fillNavigationBar() {
        super.fillNavigationBar();
        screen.minimizeNavigationBar();
    }

    @Override
    protected void fillPassengerDetails() {
        super.fillPassengerDetails();
        if (state.hasAffiliateHotel()) {
            fillAffiliateHotelDetails();
        } else {
            fillRegularPassengerDetails();
        }

        fillNotifyTimeDetails();
    }

    private void fillAffiliateHotelDetails() {
        screen.setPassengerRideAvatarForAffiliateHotel();
        screen.setPassengerRideTitle(getString(R.string.pickupFromHotelKey));
    }

    private void fillRegularPassengerDetails() {
        screen.setPassengerRideAvatarUrl(state.getCustomer().getAvatar());
        if(state.getCustomer().hasName()) {
            screen.setPassengerRideTitle(getString(R.string.pickUpPassengerNameKey, state.getCustomer().getName()));
        }else {
            screen.setPassengerRideTitle(getString(R.string.pickUpPassengerKey));
        }

    }

    @Override
    protected boolean shouldShowPassengerLiveLocation(@NonNull State activeState) {
        return //ensure user has latest location
                activeState.getCustomer().getLatestLocation() != null
                        // do not show live location when the won panel is visible
                        && !screen.isWonPanelVisible();
    }

    @Override
    protected boolean handleActiveState(State activeState) {
       return super.handleActiveState(activeState);
    }



    @Override
    public void onNavigationClicked() {

        // Navigation runs from the driver's current position to the booking's pickup origin.
        setFromCoordinatesForMap(getDriverLocation().getPosition());
        setToCoordinatesForMap(state.getBooking().getOrigin().getPosition());
        goToNavigationApps(false);

    }



    @Override
    public void onSlideButtonCompleted() {
        super.onSlideButtonCompleted();
        startRide();
    }

    private void fillNotifyTimeDetails() {

        // This call must run first, because it sets minutesToWait, which both the total and the
        // label below use.
        getNotifyWaitTime();
        boolean showTimerTooltip = getSharedPreferencesBoolean("auto_notify_enabled");
        //avoid notify time to be bigger than current time
        long plainStartTimeInSeconds = FormatUtils.getTimeFromDate(state.getModifiedAt());
        plainStartTimeInSeconds = (plainStartTimeInSeconds>System.currentTimeMillis())?System.currentTimeMillis():plainStartTimeInSeconds;

        // The total is in milliseconds: the default of 5 minutes gives 5 * 60 * 1000 = 300000.
        long timeToWaitTotal = minutesToWait * 60 * 1000;


        screen.setNotifyCountDownTime(plainStartTimeInSeconds, timeToWaitTotal, String.valueOf(minutesToWait), showTimerTooltip);
    }

    private void getNotifyWaitTime() {
        minutesToWait = getSharedPreferencesInt("max_notify_waiting");
        // A stored value of 0 falls back to 5 minutes.
        if (minutesToWait == 0) {
            //default value
            minutesToWait = 5;
        }
    }

    private void startRide() {
        // The state stays locked with the loading view shown until onStartRideSuccess or
        // onStartRideError resumes it. Only the driver's position is sent.
        pauseStateAndLock();
        screen.showLoading();
        LatLng location = getDriverLocation().getPosition();

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("lat", location.getLatString());
        parameters.put("lng", location.getLonString());
        executeUseCase(new StartRideUseCase(state.getId(), parameters, ActionsRepository.getInstance()));
    }

    @Override
    public void onNotifyExpired() {
        //hide notify tool tip
        screen.hideTooltip();
        screen.updateMapPadding();
    }

    @Subscribe
    public void onStartRideSuccess(StartRide startRide) {

        // Only an enroute reply moves straight on. Any other state goes through active state
        // handling; when the screen stays, it is unlocked and the loading hidden.
        if (startRide.getState().isEnroute()) {
            //ride started and is in enroute state
            resumeStateAndUnlock();
            screen.hideLoading();
            screen.playPassengerBoardedSound();
            // The reply's state, not the local one, becomes the next active state, so
            // changePresenter moves to the presenter for that state.
            states.setNextActiveState(startRide.getState());
            screen.changePresenter(states);
        } else if (!handleActiveState(startRide.getState())) {
            //not enroute and the screen stays
            resumeStateAndUnlock();
            screen.hideLoading();
        }



    }

    @Subscribe
    public void onStartRideError(StartRideError error) {
        resumeStateAndUnlock();
        screen.resetHideLoading();

        // A Retrofit error means the request did not get through, so it is shown as a no-internet
        // message.
        if (error.hasRetrofitError()) {
            screen.showNoInternetError();
        } else {
            screen.showSimpleError(error);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The countdown timer is stopped when the screen goes away.
        screen.cancelNotifyTimer();
        screen.setStateOnPassengersDetailsButton(true);
    }

}
