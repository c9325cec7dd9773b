/*
 * Adds driver rules for incoming calls to the shared Sinch voice-call presenter. Calls are ignored
 * while the RequestsHandler has a next request. When the driver has active states, the caller is
 * looked up among their customers and the incoming-call screen opens with that info. Otherwise, an
 * available driver is first switched to unavailable on the server, and the call screen opens,
 * without caller info, once that status change succeeds or fails. Two flags carry this sequence
 * across the async replies, and status replies also start or stop the socket and position
 * services.
 */
package co.ralbelix.driver.presentation.presenters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.ralbelix.common.domain.VoiceCallState;
import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.Location.Location;
import co.ralbelix.common.presentation.presenters.SinchPresenter;
import co.ralbelix.common.presentation.screens.SinchServiceScreen;
import co.ralbelix.driver.data.repository.StatusRepository;
import co.ralbelix.driver.domain.interactors.ChangeStatusUseCase;
import co.ralbelix.driver.domain.interactors.Socket.SocketUseCase;
import co.ralbelix.driver.domain.models.ChangeStatusResponse;
import co.ralbelix.driver.domain.models.RequestsHandler;
import co.ralbelix.driver.domain.models.State.Customer;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.domain.models.StatesStatus;
import co.ralbelix.driver.domain.models.beatQueue.JoinBeatQueueResponse;
import co.ralbelix.driver.domain.models.errors.ChangeStatusError;
import co.ralbelix.driver.presentation.components.DriverApplication;
import co.ralbelix.driver.presentation.components.services.DriverService;
import co.ralbelix.driver.presentation.components.services.SocketService;
import co.ralbelix.driver.presentation.navigation.Navigator;
import co.ralbelix.driver.presentation.utils.DriverVoIPNotification;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;

public class DriverSinchPresenter extends SinchPresenter {
    /**
     * Latest position from location events on the bus. Until the first event it stays null and
     * status requests fall back to the position saved in preferences.
     */
    private Location currentLocation;
    private RequestsHandler handler;
    /**
     * availableBeforeCall marks that this presenter turned availability off for a call, so it is
     * restored on call end or hang-up. openCallAfterUnavailable defers opening the call until the
     * status reply arrives.
     */
    private boolean availableBeforeCall, openCallAfterUnavailable;

    public DriverSinchPresenter(SinchServiceScreen screen, SinchStartOptions startOptions,
            RequestsHandler handler) {
        super(screen, startOptions);
        this.handler = handler;
    }

    @Override
    public boolean initialize(Context context) {
        // Registers on the bus only when the base presenter reports it started.
        boolean started = super.initialize(context);
        if (started) {
            register();
        }
        return started;
    }

    @Override
    public void destroy(boolean force) {
        super.destroy(force);
        unregister();
    }

    @Override
    public void onIncomingCallReceived(String sinchUid) {
        super.onIncomingCallReceived(sinchUid);
        // The base class handles the call first, then the driver-specific handling stops while the
        // RequestsHandler has a next request.
        if (!isAllowedToListenToSinchCalls())
            return;

        if (inState()) {
            Customer callerInfo = getCallerInfo(sinchUid);
            openIncomingCall(callerInfo);
        } else {
            checkAvailabilityAndOpenCall();
        }
    }

    /**
     * Linear search over the last states' customers by Sinch uid. It returns null when none match,
     * and the call then opens without caller details.
     */
    private Customer getCallerInfo(String sinchUid) {
        for (State state : getLastStatesList()) {
            if (state.getCustomer().getSinchUid().equals(sinchUid)) {
                return state.getCustomer();
            }
        }
        return null;
    }

    @Override
    public void onCallEndedReceived() {
        super.onCallEndedReceived();
        new DriverVoIPNotification().hide(DriverApplication.getInstance().getApplicationContext());
        // Restores availability only when this presenter switched it off for the call.
        if (availableBeforeCall) setAvailability(true);
    }

    @Override
    protected void onUserHangUp() {
        super.onUserHangUp();
        if (availableBeforeCall) setAvailability(true);
    }

    private boolean inState() {
        return StatesStatus.getInstance().hasStates();
    }

    private List<State> getLastStatesList() {
        StatesStatus statesStatus = StatesStatus.getInstance();
        return statesStatus.getLastStates().getStates();
    }

    private boolean isAvailable() {
        return getPrefs().getBooleanPref("available");
    }

    /**
     * An available driver is set unavailable first. The call is opened later by
     * onChangeStatusSuccess or onChangeStatusError, which read openCallAfterUnavailable. An
     * unavailable driver gets the call screen at once.
     */
    private void checkAvailabilityAndOpenCall() {
        if (isAvailable()) {
            availableBeforeCall = true;
            openCallAfterUnavailable = true;
            setAvailability(false);
        } else {
            openIncomingCall(null);
        }
    }

    /**
     * A Callee is built only when customer info is known; otherwise null is passed to the
     * navigator.
     */
    private void openIncomingCall(@Nullable Customer customerInfo) {
        VoiceCallState.Callee callee = null;

        if (customerInfo != null) {
            callee = new VoiceCallState.Callee();
            callee.setName(customerInfo.getName());
            callee.setAvatarUrl(customerInfo.getAvatar());
            callee.setSinchId(customerInfo.getSinchUid());
        }

        this.getNavigator()
            .navigateToIncomingVoiceCall(DriverApplication.getInstance().getApplicationContext(),
                screen.getRemoteUserId(), callee);
    }

    /**
     * Sends the desired status with the driver's lat and lng as strings. The server's reply
     * arrives through onChangeStatusSuccess or onChangeStatusError.
     */
    private void setAvailability(boolean isAvailable) {
        LatLng latLng = getDriverPosition().getPosition();
        HashMap<String, String> params = new HashMap<>();
        params.put("lat", latLng.getLatString());
        params.put("lng", latLng.getLonString());
        ChangeStatusUseCase useCase = new ChangeStatusUseCase(isAvailable, params, StatusRepository.getInstance());
        executeUseCase(useCase);
    }

    @NonNull
    private co.ralbelix.common.domain.models.Location.Location getDriverPosition() {
        if (currentLocation != null) return currentLocation;
        return getLastFromPrefs();
    }

    private Location getLastFromPrefs() {
        // Rebuilds a Location from the preference values last stored for position, speed, bearing,
        // altitude and accuracy.
        Location result = new Location(true);
        result.setPosition(new LatLng(getPrefs().getDoublePref("latitude"),
            getPrefs().getDoublePref("longtitude")));
        result.setSpeed(getPrefs().getFloatPref("speed"));
        result.setBearing(getPrefs().getIntPref("bearing"));
        result.setAltitude(getPrefs().getFloatPref("altitude"));
        result.setHorizontalAccuracy(getPrefs().getIntPref("haccuracy"));

        return result;
    }

    private void startSocketService() {

        // Starts the socket service only when the socket use case is not already connected.
        if (!SocketUseCase.getINSTANCE().isConnected()) {
            SocketService.startSocketService(DriverApplication.getInstance().getApplicationContext());
        }
    }

    private void stopSocketService() {
        SocketService.stop(DriverApplication.getInstance().getApplicationContext());
    }

    private void startUpdatingPosition() {
        DriverService.startUpdatingPosition(DriverApplication.getInstance().getApplicationContext(), 6000L);
    }

    private boolean isAllowedToListenToSinchCalls() {
        // Calls are handled only when the handler has no next request.
        return !handler.hasNext();
    }

    private void stopUpdatingPosition() {
        DriverService.stop(DriverApplication.getInstance().getApplicationContext());
    }

    private Navigator getNavigator() {
        return Navigator.getInstance();
    }

    @Subscribe
    public void onLocationResponse(Location location) {
        // Created lazily, then updated in place with copyFrom so the same instance is reused.
        if (currentLocation == null) currentLocation = new Location();
        this.currentLocation.copyFrom(location);
    }

    @Subscribe
    public void onChangeStatusSuccess(ChangeStatusResponse changeStatusResponse) {

        if (changeStatusResponse.isAvailable()) {
            // Clearing the flag here keeps a later call end or hang-up from sending another
            // availability change.
            availableBeforeCall = false;
            startUpdatingPosition();
            startSocketService();
        } else {
            // On becoming unavailable, pending requests are cleared and both services stop. Then
            // the deferred call, if any, is opened once and the flag is reset.
            handler.clear();
            stopSocketService();
            stopUpdatingPosition();
            if (openCallAfterUnavailable) {
                openIncomingCall(null);
                openCallAfterUnavailable = false;
            }
        }
    }

    @Subscribe
    public void onChangeStatusError(ChangeStatusError error) {
        // A failed status change also stops the services and still opens any deferred call, so the
        // incoming call is shown either way.
        stopSocketService();
        stopUpdatingPosition();
        if (openCallAfterUnavailable) {
            openIncomingCall(null);
            openCallAfterUnavailable = false;
        }
    }

    @Subscribe
    public void onJoinBeatQueueResponse(JoinBeatQueueResponse response) {
        // Joining the beat queue cancels the pending restore, so ending the call does not set
        // availability again.
        if (availableBeforeCall) availableBeforeCall = false;
    }
}
