/*
 * Presents incoming ride requests one at a time with a countdown and sends the driver's answer
 * (accept "acc", reject "rej" or ignore "not") through use cases, together with the driver's last
 * known position. initialize registers a private bus subscriber object and shows the active
 * request; presentViews refills the views and restarts a per-second RepeatableTask. When that
 * timer runs out, the request is sent as ignored. After the hide animation, getNextIncomingCall
 * removes the request from RequestsHandler and either shows the next one without an enter
 * animation or leaves, going to the status screen if anything was accepted. The driver position
 * comes from bus location events, or from shared preferences until one arrives.
 */
package co.ralbelix.driver.presentation.presenters.request;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.Location.Location;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.common.presentation.utils.FutureTask;
import co.ralbelix.common.presentation.utils.RepeatableTask;
import co.ralbelix.common.presentation.utils.SoundUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Requests.RequestsRepository;
import co.ralbelix.driver.domain.interactors.Requests.AcknowledgeRequestUseCase;
import co.ralbelix.driver.domain.interactors.Requests.DriverResponseUseCase;
import co.ralbelix.driver.domain.models.CustomEvent.CustomEventFinish;
import co.ralbelix.driver.domain.models.IncentiveGoal.IncentiveGoal;
import co.ralbelix.driver.domain.models.RequestsHandler;
import co.ralbelix.driver.domain.models.RideRequestViewState;
import co.ralbelix.driver.domain.models.errors.AcknowledgeWonResponseError;
import co.ralbelix.driver.domain.models.errors.Request.DriverResponseError;
import co.ralbelix.driver.domain.models.request.RequestExpired;
import co.ralbelix.driver.domain.models.request.RequestLost;
import co.ralbelix.driver.presentation.navigation.Navigator;
import co.ralbelix.driver.presentation.presenters.BasePresenter;
import co.ralbelix.driver.presentation.screens.RequestScreen;
import co.ralbelix.driver.presentation.utils.AcceptedRequestsManager;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class RequestPresenter extends BasePresenter implements Presenter {
    public static final String KEY_RIDE_REQUEST_VIEW_STATE = "key_ride_request_view_state";
    /**
     * Not read in this class.
     */
    protected static final int EXPIRATION_LOADING_TIME = 30;
    protected final RequestScreen screen;
    /**
     * Ticks counted by the running timer task; acceptCall, rejectCall and notCall reset it to 0
     * because the countdown text is computed from it.
     */
    protected int tickCount = 0;
    protected RideRequestViewState viewState;
    protected RequestsHandler handler;
    protected AcceptedRequestsManager acceptedManager;
    protected FutureTask expirationLoading;
    /**
     * Copied once from the view state given to the constructor and not updated by setActiveCall;
     * setUpUIBasedOnIncentiveBoost reads the goal from getActiveCall instead.
     */
    protected IncentiveGoal incentiveGoal;
    private FutureTask afterAcceptToastTask;
    private Location driverPosition;
    /**
     * Set by finishScreen so that the delayed navigation in navigateToStatus does not open the
     * status screen.
     */
    private boolean redirectingToTowards;
    private RepeatableTask requestTimerTask;
    /**
     * Last countdown text shown; acceptCall and rejectCall send it as the "timer" value.
     */
    private String timerString = "";

    private Object subscribers = new Object() {
        @Subscribe
        public void onLocationResponse(Location driverLocation) {
            handleLocationResponse(driverLocation);
        }

        @Subscribe
        public void onFinishEvent(CustomEventFinish event) {
            screen.finishScreen();
        }

        @Subscribe
        public void onDriverResponseError(DriverResponseError error) {
            onDriverResponseErrorSubscriber(error);
        }

        @Subscribe
        public void onAcknowledgeWonResponseError(AcknowledgeWonResponseError error) {
            onAcknowledgeWonResponseErrorSubscriber(error);
        }

        @Subscribe
        public void onRequestExpired(RequestExpired event) {
            onRequestExpiredSubscriber(event);
        }

        @Subscribe
        public void onRequestLost(RequestLost event) {
            onRequestLostSubscriber(event);
        }
    };

    public RequestPresenter(RequestScreen screen, RideRequestViewState rideRequestViewState, RequestsHandler handler, AcceptedRequestsManager acceptedManager) {
        this.screen = screen;
        this.viewState = rideRequestViewState;
        this.handler = handler;
        this.acceptedManager = acceptedManager;
        incentiveGoal = viewState.getIncentiveGoal();
    }

    @Override
    public void start() {

    }

    @CallSuper
    public void initialize() {
        // The bus subscribers are registered before presentViews, which may acknowledge or answer
        // the request at once.
        setOrientation();
        registerSubscribers();
        registerStateListener();
        presentViews(true);
        unregisterInAppNotificationSubscriber();
        // Only created here, not started; it is cancelled in destroy, finishScreen and
        // executeScreenActionsAfterFailure. The last one cancels without a null check, so it needs
        // initialize to have run.
        expirationLoading = new FutureTask(new FutureTask.OnTaskRunListener() {
            @Override
            public void onTaskRun() {
                executeScreenActionsAfterFailure(true);
            }
        });
    }

    @Override
    public void stop() {

    }

    private void registerSubscribers() {
        try {
            // Exceptions from the bus are ignored, so a failed registration leaves the presenter
            // without bus events and raises no error.
            BusProvider.getUIBusInstance().register(subscribers);
        } catch (Exception ex) {

        }
    }

    public void onSaveInstance(Bundle instanceState) {
        instanceState.putSerializable(KEY_RIDE_REQUEST_VIEW_STATE, viewState);
    }

    public void onRestoreInstance(Bundle savedInstanceState) {
        RideRequestViewState rideRequestViewState = (RideRequestViewState) savedInstanceState.getSerializable(KEY_RIDE_REQUEST_VIEW_STATE);
        // Restores the view state saved by onSaveInstance under the same key and makes it the
        // active request.
        setActiveCall(rideRequestViewState);
    }

    private void presentViews(boolean withEnterAnimation) {
        setUpUIBasedOnIncentiveBoost();
        resetAndStartRequestTimer();

        if (withEnterAnimation)
            screen.startEnterAnimation();

        screen.enableClicks();
        screen.showRequest();
        screen.initSoundSequence();
    }

    private void setUpUIBasedOnIncentiveBoost() {
        // A goal with rides remaining switches to the boost layout; the percentage is scaled to a
        // fraction, so 40 becomes 0.4f for the progress bar.
        if (getActiveCall().getIncentiveGoal().getRemainingRides() > 0) {
            screen.setIncentiveBoostTopUI();
            screen.setIncentiveBoostColors();
            screen.hideHeaders();
            screen.animateProgressBarTo(getActiveCall().getIncentiveGoal().getProgressPercentage() / 100.0F);
            screen.setIncentiveRemainingRides(getActiveCall().getIncentiveGoal().getRemainingRides());
            screen.setIncentiveRewardAmount(getActiveCall().getIncentiveGoal().getRewardAmount().getFormatted());
        } else {
            screen.setDefaultTopUI();
            screen.setDefaultColors();
            screen.showHeaders();
            updateIncomingHeader();
        }
    }

    private void refreshViews() {
        callActions();
        // Acknowledges the request only when initializeRequestTimer finds time left; an expired
        // request is sent as "not" instead.
        acknowledgeRequest(getActiveCall().getId());
    }

    private void resetAndStartRequestTimer() {
        // Any earlier task is cancelled and cleared first; if the request has already expired no
        // new task is created, so startRequestTimer does nothing.
        stopRequestTimer();
        initializeRequestTimer(getActiveCall().getCountdownTime(), getActiveCall().getReceivedRequestTimestamp());
        startRequestTimer();
    }

    private void setDriverPosition(Location driverPosition) {
        // Created once and then overwritten with copyFrom, so every later location event reuses
        // the same instance.
        if (this.driverPosition == null)
            this.driverPosition = new Location(true);

        this.driverPosition.copyFrom(driverPosition);
    }

    private void handleLocationResponse(Location driverLocation) {
        setDriverPosition(driverLocation);
    }

    @NonNull
    private Location getDriverPosition() {
        // Before the first location event, the position is rebuilt from shared preferences, so the
        // result is never null.
        return driverPosition != null ? driverPosition : getLastFromPrefs();
    }

    private Location getLastFromPrefs() {
        Location location = new Location(true);
        location.setPosition(new LatLng(getSharedPreferencesDouble("latitude"), getSharedPreferencesDouble("longtitude")));
        location.setSpeed(getSharedPreferencesFloat("speed"));
        location.setBearing(getSharedPreferencesInt("bearing"));
        location.setHorizontalAccuracy(getSharedPreferencesInt("haccuracy"));
        location.setAltitude(getSharedPreferencesFloat("altitude"));
        return location;
    }

    private void callActions() {
        boolean hasTotalFare = hasTotalFare();
        boolean hasSurge = hasSurge();

        setPickupAddress();
        setEta();
        // Dropoff and fare are hidden before being filled in, so a request shown after another
        // does not keep the previous request's values.
        screen.hideDropoffAddress();
        screen.hideTotalFare();

        if (hasDestination())
            showDestinationCall();

        if (hasTotalFare)
            showTotalFare();

        if (hasSurge)
            setSurge(hasTotalFare);
    }

    private void setSurge(boolean isCustomerPaysStateOn) {
        // A "+" prefix marks the surge as an addition to the fare.
        String surgeFormatted = "+" + getActiveCall().getSurgeFormatted();
        screen.setSurgeLabel(surgeFormatted, isCustomerPaysStateOn);
        screen.showSurge(isCustomerPaysStateOn);
    }

    private void showTotalFare() {
        screen.showTotalFare();
        String totalFareFormatted = getActiveCall().getRideFareAmountFormatted();
        screen.setTotalFare(totalFareFormatted);
    }

    private void showDestinationCall() {
        screen.showDropoffAddress();

        if (!isGreece()) {
            // Outside Greece, a non-empty zone is appended after the destination: destination A
            // with zone B shows "A, B".
            if (!getActiveCall().getDestinationZone().equals(""))
                screen.setDropoffAddress(getActiveCall().getDestination() + ", " + getActiveCall().getDestinationZone());
            else
                screen.setDropoffAddress(getActiveCall().getDestination());
        } else
            screen.setDropoffAddress(getActiveCall().getDestination());
    }

    protected void setEta() {
        // A positive ETA is shown; otherwise the distance is shown instead.
        if (getActiveCall().getEta() > 0)
            screen.setEta("" + getActiveCall().getEta());
        else
            screen.setDistance("" + getActiveCall().getDistance());
    }

    private boolean hasSurge() {
        return getActiveCall().getSurge() > 0f;
    }

    private boolean hasTotalFare() {
        return getActiveCall().getRideFare() > 0f;
    }

    private boolean hasDestination() {
        // True when either the destination or its zone is non-empty.
        return !getActiveCall().getDestination().equals("") || !getActiveCall().getDestinationZone().equals("");
    }

    /**
     * Remaining seconds are worked out from the expiry time in whole seconds, e.g. 65 s left
     * stays 65.
     */
    private void initializeRequestTimer(int countdownTime, long receivedRequestTimestamp) {
        long expTime = ((countdownTime * 1000L) + receivedRequestTimestamp) - System.currentTimeMillis();
        int totalSecondsRemaining = (int) (expTime / 1000);
        // secPassed is countdownTime minus the remaining seconds, so remainingTickCount equals
        // totalSecondsRemaining. Example: countdown 15, received 3,400 ms ago, gives 11,600 ms, so
        // 11 seconds remain, 4 have passed, and the text shows "12".
        int secPassed = countdownTime - totalSecondsRemaining;

        if (totalSecondsRemaining > 0) {
            refreshViews();
            int remainingTickCount = countdownTime - secPassed;
            screen.setTimerText(String.valueOf(remainingTickCount + 1));
            createATimerTask(remainingTickCount, totalSecondsRemaining);
        } else
            notCall();
    }

    private void stopRequestTimer() {
        if (requestTimerTask != null) {
            requestTimerTask.cancel();
            requestTimerTask = null;
        }
    }

    private void startRequestTimer() {
        if (requestTimerTask != null) {
            requestTimerTask.cancel();
            // Only acts when initializeRequestTimer created a task; a running task is cancelled
            // before startNow.
            requestTimerTask.startNow();
        }
    }

    public RideRequestViewState getActiveCall() {
        return viewState;
    }

    private void setActiveCall(RideRequestViewState viewState) {
        this.viewState = viewState;
    }

    private void reject(String type) {
        // Any type other than "not" is treated as a rejection; both lead to afterAction, which
        // disables clicks and hides the request.
        if (type.equals("not"))
            afterAction("not");
        else
            afterAction("rej");
    }

    @CallSuper
    public void updateHeader() {
    }

    @CallSuper
    public void updateIncomingHeader() {
    }

    public void afterAction(String accept) {
        // Clicks are disabled first so no second answer can be sent while the request hides. "acc"
        // also increments the accepted count that getNextIncomingCall checks.
        screen.disableClicks();

        if (accept.equals("acc")) {
            acceptedManager.increase();
            screen.hideRequest(true);
        } else
            screen.hideRequest(false);
    }

    public void finishMedia() {
        SoundUtils.stopPlayer();
        SoundUtils.stopVibrator();
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        stopRequestTimer();
        if (expirationLoading != null)
            expirationLoading.cancel();
        unregisterStateListener();
        unregisterSubscribers();
    }

    private void unregisterSubscribers() {
        try {
            BusProvider.getUIBusInstance().unregister(subscribers);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onReloginError() {

    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    public void finishScreen() {
        // Cancels pending delayed tasks and sets redirectingToTowards before finishing, so no
        // delayed callback runs navigation on a finished screen.
        if (expirationLoading != null)
            expirationLoading.cancel();

        if (afterAcceptToastTask != null)
            afterAcceptToastTask.cancel();

        redirectingToTowards = true;
        screen.finishScreen();
    }

    public void navigateToStatus() {
        finishMedia();
        screen.finishScreenWithAnimation();
        // Navigation waits 200 after the finish animation starts and is skipped if finishScreen
        // has run in the meantime.
        new FutureTask(new FutureTask.OnTaskRunListener() {
            @Override
            public void onTaskRun() {
                if (!redirectingToTowards)
                    Navigator.getInstance().navigateToStatus(screen.getScreenContext());
            }
        }).start(200);
    }

    public void hideRequestAnimationCompleted(boolean accepted) {
        // An accepted request first shows the accept toast, which calls acceptToastDisplayed; a
        // rejected one moves straight to the next request.
        if (accepted)
            screen.showAcceptToast();
        else
            getNextIncomingCall();
    }

    public void acceptToastDisplayed(int displayTime) {
        // Moves to the next request after the toast's display time; finishScreen cancels this
        // task.
        afterAcceptToastTask = new FutureTask(new FutureTask.OnTaskRunListener() {
            @Override
            public void onTaskRun() {
                getNextIncomingCall();
            }
        });
        afterAcceptToastTask.start(displayTime);
    }

    public void setPickupAddress() {
        screen.hideAffiliateHotelAddress();

        if (!isGreece()) {
            // Outside Greece a non-empty zone goes before the origin: origin A with zone B shows
            // "B, A".
            if (!getActiveCall().getOriginZone().equals(""))
                screen.setPickupAddress(getActiveCall().getOriginZone() + ", " + getActiveCall().getOrigin());
            else
                screen.setPickupAddress(getActiveCall().getOrigin());
        } else {
            screen.setPickupAddress(getActiveCall().getOrigin());
        }
    }

    private void createATimerTask(final int tickCount, int taskTimer) {
        requestTimerTask = new RepeatableTask(1000, new RepeatableTask.TaskListenerAdapter() {
            @Override
            public void onTaskUpdate() {
                // The parameter tickCount shadows the field. Each update increments the field and
                // shows parameter minus field plus 1, so with 11 remaining the texts run "11",
                // "10" and so on.
                timerString = tickCount - ++RequestPresenter.this.tickCount + 1 + "";
                screen.setTimerText(timerString);
            }

            @Override
            public void onTaskFinished() {
                // After the task's repeat limit the countdown shows "0" and the request is sent as
                // ignored.
                screen.setTimerText("0");
                notCall();
            }
        });
        // The limit is the whole seconds remaining when the timer was created.
        requestTimerTask.setMaxRepeats(taskTimer);
    }

    public void rejectCall() {
        SoundUtils.stopVibrator();
        tickCount = 0;
        stopRequestTimer();
        executeDriverResponse(getActiveCall().getId(), timerString, "rej");
        reject("rej");
    }

    public void acceptCall() {
        tickCount = 0;
        stopRequestTimer();
        executeDriverResponse(getActiveCall().getId(), timerString, "acc");
    }

    @CallSuper
    public void notCall() {
        tickCount = 0;
        // An ignored request reports the full countdown time instead of the shown timer text.
        executeDriverResponse(getActiveCall().getId(), getActiveCall().getCountdownTime() + "", "not");
        reject("not");
    }

    private void executeDriverResponse(String requestId, String timeRemaining, String response) {
        // Each response code maps to an analytics event name; any other code logs nothing but is
        // still sent.
        if (response.equals("acc"))
            leanplumTrackEvent("Driver Request Accepted");
        else if (response.equals("rej"))
            leanplumTrackEvent("Driver Request Rejected");
        else if (response.equals("not"))
            leanplumTrackEvent("Driver Request Ignored");

        LatLng driverPosition = getDriverPosition().getPosition();
        HashMap<String, String> userSettings = new HashMap<>();
        userSettings.put("lat", driverPosition.getLatString());
        userSettings.put("lng", driverPosition.getLonString());
        userSettings.put("timer", timeRemaining);
        // The request goes out with the driver's latitude, longitude and timer text, using the
        // repository singleton.
        executeUseCase(new DriverResponseUseCase(requestId, response, userSettings, RequestsRepository.getInstance()));
    }

    private void acknowledgeRequest(String requestId) {
        executeDriverAcknowledgeRequest(requestId);
    }

    private void executeDriverAcknowledgeRequest(String requestId) {
        LatLng driverPosition = getDriverPosition().getPosition();
        HashMap<String, String> userSettings = new HashMap<>();
        userSettings.put("lat", driverPosition.getLatString());
        userSettings.put("lng", driverPosition.getLonString());
        // "background" forwards the stored "currentCallFrom" preference with the acknowledgment.
        userSettings.put("background", getSharedPreferencesString("currentCallFrom"));
        executeUseCase(new AcknowledgeRequestUseCase(requestId, userSettings, RequestsRepository.getInstance()));
    }

    public void getNextIncomingCall() {
        screen.hideSurge();
        screen.cancelToast();
        // Removal goes through the injected handler, while the next request is read from
        // RequestsHandler.INSTANCE.
        handler.remove(getActiveCall().getId());

        // With no requests left, the screen goes to the status screen only if some request in this
        // session was accepted; otherwise it just closes.
        if (!RequestsHandler.INSTANCE.hasNext()) {
            if (acceptedManager.hasAccepted())
                navigateToStatus();
            else {
                finishMedia();
                screen.finishScreenWithAnimation();
            }
        } else {
            setActiveCall(RequestsHandler.INSTANCE.next());
            presentViews(false);
        }
    }

    public boolean inNoConcurrentRequests() {
        return (getSharedPreferencesBoolean("no_concurrent_requests"));
    }

    @CallSuper
    public void executeScreenActionsAfterFailure(boolean isGeneralError) {
        expirationLoading.cancel();
        screen.hideLoading();
        screen.hideRequest(false);

        // The general message is used when the expirationLoading task fires; false selects the
        // canceled-request message.
        if (isGeneralError)
            screen.showLostRequestError(R.string.errorGeneralAcceptKey);
        else
            screen.showLostRequestError(R.string.errorCanceledRequestKey);
    }

    @CallSuper
    public void onDriverResponseErrorSubscriber(DriverResponseError error) {
    }

    @CallSuper
    public void onRequestExpiredSubscriber(RequestExpired event) {
    }

    @CallSuper
    public void onRequestLostSubscriber(RequestLost event) {
    }

    @CallSuper
    public void onAcknowledgeWonResponseErrorSubscriber(AcknowledgeWonResponseError error) {
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

}
