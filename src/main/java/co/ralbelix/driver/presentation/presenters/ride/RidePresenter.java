/*
 * Runs the driver's in-ride screen. A static factory picks the subclass presenter that matches the
 * next active state, and initialize then wires the screen, a UI bus subscriber and the state
 * requests. Bus events for location, states, state errors, directions and message results pass
 * through an anonymous subscriber into handlers. These update the map, the passenger and
 * back-to-back details and the messages, or leave the screen when the ride becomes free or failed.
 * The fields state and states are shared by every handler; state is updated in place by copy. The
 * map counts as locked to fit markers while lastMapTouched is zero.
 */
package co.ralbelix.driver.presentation.presenters.ride;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.ralbelix.common.data.entities.mappers.DirectionsMapper;
import co.ralbelix.common.data.repository.BeatDirectionsRepository;
import co.ralbelix.common.domain.VoiceCallState;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.interactors.DirectionsUseCase;
import co.ralbelix.common.domain.models.Directions;
import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.Location.Location;
import co.ralbelix.common.domain.models.LocationItem;
import co.ralbelix.common.domain.models.SinchEvent;
import co.ralbelix.common.presentation.components.custom.pins.DriverPin;
import co.ralbelix.common.presentation.components.custom.pins.DriverPinResource;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Resources.ResourcesRepository;
import co.ralbelix.driver.data.repository.Service.Action.ActionsRepository;
import co.ralbelix.driver.data.repository.Service.Action.DriverMessagesRepository;
import co.ralbelix.driver.data.repository.safetyKit.EmergencyRepository;
import co.ralbelix.driver.data.repository_cached.resources.MessagesDriverDataStatic;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.domain.interactors.CallPassengerUseCase;
import co.ralbelix.driver.domain.interactors.Resources.GetMessagesDriverUseCase;
import co.ralbelix.driver.domain.interactors.SendMessagePassengerUseCase;
import co.ralbelix.driver.domain.interactors.safetyKit.EmergencyCallUseCase;
import co.ralbelix.driver.domain.models.BackToBackRequestCustomEvent;
import co.ralbelix.driver.domain.models.CustomEvent.CustomEventFinish;
import co.ralbelix.driver.domain.models.CustomFare;
import co.ralbelix.driver.domain.models.ExternalApp;
import co.ralbelix.driver.domain.models.OAuth.Settings.CommunicationWay;
import co.ralbelix.driver.domain.models.Resources.MessageDriver;
import co.ralbelix.driver.domain.models.State.Customer;
import co.ralbelix.driver.domain.models.State.Message;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.domain.models.State.States;
import co.ralbelix.driver.domain.models.errors.MessagePassengerError;
import co.ralbelix.driver.domain.models.errors.StateError;
import co.ralbelix.driver.domain.models.successes.MessagePassenger;
import co.ralbelix.driver.presentation.components.DriverApplication;
import co.ralbelix.driver.presentation.components.services.DriverService;
import co.ralbelix.driver.presentation.components.services.SocketService;
import co.ralbelix.driver.presentation.presenters.BasePresenter;
import co.ralbelix.driver.presentation.screens.RideScreen;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RidePresenter extends BasePresenter implements Presenter {

    /**
     * Bundle key under which saveInstance stores the States and the bundle-based create reads them
     * back; both sides must use this same key.
     */
    public static final String KEY_STATES = "key_states";

    /**
     * Full set of ride states last received; handleStates replaces it and passes the acknowledged
     * failed ids to setCurrentStates.
     */
    protected States states;
    /**
     * Active state shown by this presenter; it is set from states in initialize and afterwards
     * updated in place by copy, so the object itself stays the same across updates.
     */
    protected State state;
    protected RideScreen screen;
    /**
     * Failed back-to-back state waiting for the UI to acknowledge it; while this is non-null,
     * handleBackToBackFailedState ignores further failures.
     */
    private State failedStateToBeAcknowledged = null;

    /**
     * Start and end points given to the navigation apps chooser; they are set only through the
     * package-level setters and stay null until set.
     */
    private LatLng fromCoordinatesForMap;
    private LatLng toCoordinatesForMap;
    /**
     * Contact channel read from shared preferences in initialize; it decides what a
     * passenger-details click does and how fillDriverActions sets the icons.
     */
    CommunicationWay communicationWay;
    /**
     * Set to true in mapReady and never reset here; location events and the passenger live marker
     * are ignored until then.
     */
    private boolean mapReady;
    /**
     * Latest driver location from the bus; it is null until the first accepted update, and until
     * then getDriverLocation falls back to preferences.
     */
    private Location driverPosition;
    /**
     * Zero means the map is locked and refit on each position; any other value is the time in
     * milliseconds of the first scroll that unlocked it.
     */
    private long lastMapTouched;
    /**
     * Apps found by the last getNavigationApps call; defaultNavigationExternalApp searches this
     * list, so the list must be filled first.
     */
    private ArrayList<ExternalApp> navigationApps;
    private boolean tollsCheck;
    /**
     * State handed to the status screen when the ride becomes free, and cleared right after.
     */
    private State previousRideState;

    /**
     * Polyline hash last drawn for the active booking; the empty start value means no route is
     * drawn, so any non-empty incoming hash differs from it and gets drawn.
     */
    @NonNull
    private String lastPolylineHash = "";

    /**
     * Same role as lastPolylineHash, but for the back-to-back booking's route; it is reset to
     * empty when that route is cleared, so a route that comes back is drawn again.
     */
    @NonNull
    private String lastBackToBackPolylineHash = "";


    /**
     * Receives UI bus events while registered, from initialize until destroy; each handler
     * forwards into the presenter's own methods.
     */
    private Object commonSubscriber = new Object() {
        // Counts failed messages to the passenger; reset on success.
        private int messageToPassengerFailures;

        @Subscribe
        public void onLocationResponse(Location location) {
            // Positions that arrive before the map is ready are dropped and do not update
            // driverPosition either; the first marker uses getDriverLocation instead.
            if (mapReady)
                handleNewDriverPosition(location);
        }

        @Subscribe
        public void onStateDetailsResponse(States states) {
            handleStates(states);
        }

        @Subscribe
        public void onStateDetailsError(StateError stateError) {
            handleStateError(stateError);
        }

        @Subscribe
        public void onDirectionsResponse(Directions directions) {
            onDirectionsReceived(directions);
        }

        @Subscribe
        public void onSendMessageToDriverSuccess(MessagePassenger response) {
            // A success resets the counter, so the next failure counts again.
            messageToPassengerFailures = 0;
        }

        @Subscribe
        public void onSendMessageToDriverError(MessagePassengerError error) {
            // Only a failure that carries a message id counts, and the counter stops at one until
            // a success resets it.
            if (messageToPassengerFailures == 0 && error.getMessageId() != null) {
                messageToPassengerFailures++;
            }
        }

        @Subscribe
        public void onSinchEventReceived(SinchEvent event) {
            // Acts only for events of type 4, and only when the preference flag allows the call-me
            // message; the message goes out for the current active state.
            if (event.getType() == 4 && getSharedPreferencesBoolean("sendCallMeMessageWhenNoMicPermission"))
                sendCallMeMessageAndAlertDriver(state);
        }

        @Subscribe
        public void backToBackRequestRectCustomEvent(BackToBackRequestCustomEvent event) {
            // Runs the screen animation from the rectangle carried by the event, then shows the
            // second passenger's avatar and action icon.
            screen.backToBackRequestRideAnimationSequence(event.getRect());
            setSecondsPassengerAvatar(event.getCustomer());
        }

        @Subscribe
        public void onFininishEvent(CustomEventFinish event){

        }


    };

    // ----------------------------------
    // Factory
    // ----------------------------------

    @Nullable
    public static RidePresenter create(@NonNull RideScreen screen, Bundle savedInstanceState, boolean changePresenter) {
        // With no saved bundle there is nothing to restore, so null is returned.
        if (savedInstanceState == null)
            return null;

        // The States were written by saveInstance under KEY_STATES; if they are missing, the
        // two-argument create returns null and nothing is initialized.
        States states = (States) savedInstanceState.getSerializable(KEY_STATES);
        RidePresenter presenter = create(screen, states);

        // The two-argument create only builds the object; restoring must also initialize it, which
        // registers the subscribers and starts the state requests.
        if (presenter != null)
            presenter.initialize(states, changePresenter);

        return presenter;
    }

    @Nullable
    public static RidePresenter create(@NotNull RideScreen screen, States states) {
        // A null States yields no presenter.
        if (states == null)
            return null;
        RidePresenter presenter = null;

        // Checks the next active state in this order: towards, pre-notify, notify, en route, fare.
        // The first match picks the subclass, and a state of any other kind yields null.
        if (states.getNextActiveState().isTowards())
            presenter = new TowardsPresenter(screen);
        else if (states.getNextActiveState().isPreNotify())
            presenter = new PreNotifyPresenter(screen);
        else if (states.getNextActiveState().isNotify())
            presenter = new NotifyPresenter(screen);
        else if (states.getNextActiveState().isEnroute())
            presenter = new EnroutePresenter(screen);
        else if (states.getNextActiveState().isFare())
            presenter = new FarePresenter(screen);

        return presenter;
    }

    // ----------------------------------
    // Constructor
    // ----------------------------------

    public RidePresenter(@NotNull RideScreen screen) {
        // Only keeps the screen; nothing is registered and no state is set until initialize is
        // called.
        this.screen = screen;
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    // ----------------------------------
    // Life Cycle
    // ----------------------------------

    @Override
    public void destroy() {
        // Undoes the registrations made in initialize; unregisterCommonSubscriber prints and
        // swallows any exception, such as the one the bus throws for an object that was never
        // registered.
        unregisterCommonSubscriber();
        unregister();
    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    /**
     * Order matters here: state must be set before any fill method reads it, views are initialized
     * before they are filled, and communicationWay is read before fillDriverActions compares
     * against it.
     */
    public void initialize(@NotNull States states, boolean changePresenter) {
        this.states = states;
        this.state = states.getNextActiveState();

        screen.initializeViews();
        unregisterStateListener();
        registerCommonSubscriber();
        register();

        setOrientation();
        startStateService();

        // Must be read before fillDriverActions, which hides or shows the passenger action icon
        // based on it.
        communicationWay = CommunicationWay.fromString(getSharedPreferencesString("communication_way"));

        fillNavigationBar();
        fillPassengerDetails();
        fillDriverActions();
        screen.hideTooltip();
        cacheDriverMessages();
        initSinch();
    }

    /**
     * Returns true when the back press was consumed by closing the actions menu, and false so the
     * caller handles it otherwise.
     */
    public boolean backPressed() {
        if (screen.isActionsMenuOpened()) {
            closeActionMenu();
            return true;
        }
        return false;
    }

    /**
     * Pairs with create(screen, bundle, changePresenter); the whole States object is serialized
     * under KEY_STATES.
     */
    public void saveInstance(Bundle bundle) {
        bundle.putSerializable(KEY_STATES, states);
    }

    public void mapReady() {
        // Set first so later location events are accepted; the driver marker and both routes are
        // then drawn on the new map.
        mapReady = true;
        initDriverMarker();
        handlePolyline();
        handleBackToBackPolyline();

    }

    public void mapUIReady() {
        screen.updateMapPadding();
        screen.fitMarkers();
    }

    // ----------------------------------
    // Onclick (from Activity)
    // ----------------------------------

    public void onLocationButtonClicked() {
        // Locks the map again: clears the touch time, hides the location button and refits the
        // markers.
        lockMap();
    }

    public void onUserScrolledMap() {
        // Only the first scroll after a lock records a time. Later scrolls while unlocked do not
        // extend it, so the 20000 ms reset in updateMapCenter counts from that first scroll.
        if (lastMapTouched == 0)
            unlockMap();
    }

    public void onPassengerDetailsClicked() {
        // Affiliate states always go to callBeat. Otherwise the stored communication way picks a
        // VoIP call, a phone call or callBeat, and NONE does nothing.
        if (state.hasAffiliate()) {
            callBeat(state);
        } else {
            if (communicationWay == CommunicationWay.VOIP)
                checkCallPassengerVoIP(state);
            else if (communicationWay == CommunicationWay.TELEPHONE)
                callPassenger(state);
            else if (communicationWay == CommunicationWay.CX)
                callBeat(state);
        }
    }

    public void onLiveLocIconClicked() {
        // The base shouldShowPassengerLiveLocation returns false, so this tooltip appears only
        // where a subclass overrides it.
        if (shouldShowPassengerLiveLocation(state))
            screen.showLiveLocTooltip(true);
    }

    public void onCallPassengerConfirmed(State state) {
        // Reports the call with the driver's position before dialing; callPassengerStat skips the
        // report when the position has no coordinates.
        callPassengerStat(state);
        getNavigator().navigateToCallTelephone(screen.getScreenContext(), state.getCustomer().getPhone());
    }

    public void onItineraryButtonClicked() {
        screen.openItinerary(states);
    }

    public void onSendDriverMessageClicked(State state) {
        openDriverMessages(state);
    }

    public void onActionMenuItemClickedWithCurrentState(int index) {
        // Uses the presenter's current active state instead of one supplied by the caller.
        onActionMenuItemClicked(state, index);
    }

    public void onActionMenuItemClicked(State state, int index) {
        // Index mapping: 0 closes the menu, 1 calls callBeat, 2 places a phone call, 3 runs the
        // VoIP check and 4 opens driver messages; any other index is ignored.
        if (index == 0)
            closeActionMenu();
        else if (index == 1)
            callBeat(state);
        else if (index == 2)
            callPassenger(state);
        else if (index == 3)
            checkCallPassengerVoIP(state);
        else if (index == 4)
            openDriverMessages(state);
    }

    public void onCallBeatConfirmed(String phone) {
        getNavigator().navigateToCallTelephone(screen.getScreenContext(), phone);
    }

    public void onDriverMessageClicked(State state, MessageDriver messageDriver) {
        // The success toast is shown before the request is sent, so it appears even if the send
        // later fails; a failure only reaches the bus subscriber.
        screen.showToast("b", getString(R.string.actmessagelist_message_success));

        sendMessageToPassenger(state, messageDriver.getId());
    }

    // ----------------------------------
    // Set Screen Data
    // ----------------------------------

    protected void fillNavigationBar() {
        // Reads the origin's complete address name and venue, so the booking must have an origin
        // with address details.
        screen.setNavigationAddress(
                state.getBooking().getOrigin().getAddressDetails().getCompleteAddressName(),
                state.getBooking().getOrigin().getVenue());
    }

    protected void fillPassengerDetails() {
        // Nothing needed here
    }

    protected void fillDriverActions() {

        // With no communication way, the passenger button is disabled and the icon hidden;
        // otherwise the phone icon is shown. The menus are reset in both cases.
        if (communicationWay == CommunicationWay.NONE) {
            screen.setStateOnPassengersDetailsButton(false);
            screen.setPassengerRideActionIconVisibility(false);
        } else {
            screen.setPassengerRideActionIconVisibility(true);
            screen.setPassengerRideActionIcon("h", "contactDriverPhoneIcon");
        }

        screen.resetActionMenus();
    }

    @NotNull
    protected Location getDriverLocation() {
        // Until a live location has arrived, this returns the last position stored in preferences,
        // so callers never receive null from here.
        if (driverPosition != null)
            return driverPosition;
        else
            return getLastFromPrefs();
    }

    private int getDriverMarkerResource() {
        // The marker image depends on the stored vehicle product type and color code, and on the
        // negation of isGreece().
        return DriverPinResource.INSTANCE.getResource(
                DriverPin.VehicleType.Companion.fromCode(getSharedPreferencesString("vehicle_product_type")),
                getSharedPreferencesString("vehicle_color_hex"),
                !isGreece()
        );
    }

    private Location getLastFromPrefs() {
        // Every field comes from its own stored preference, so the result is whatever was last
        // saved, not a live fix.
        Location location = new Location();
        location.setPosition(new LatLng(
                getSharedPreferencesDouble("latitude"),
                getSharedPreferencesDouble("longtitude")
        ));
        location.setSpeed(getSharedPreferencesFloat("speed"));
        location.setBearing(getSharedPreferencesInt("bearing"));
        location.setHorizontalAccuracy(getSharedPreferencesInt("haccuracy"));
        location.setAltitude(getSharedPreferencesFloat("altitude"));
        return location;
    }

    private void onDirectionsReceived(Directions directions) {
        // Replaces the drawn route with the one carried by a Directions bus event.
        screen.setPolylineDirections(directions.getRoute());
    }

    protected void fillDestinationMarker() {
        // A regular destination takes priority over a custom one; with neither, the marker is
        // removed.
        if (state.getBooking().hasDestination())
            screen.setDestinationMarker(state.getBooking().getDestination().getPosition());
        else if (state.getBooking().hasCustomDestination())
            screen.setDestinationMarker(state.getBooking().getCustomDestination().getPosition());
        else
            screen.removeDestinationMarker();
    }

    protected void onDestinationAddedByPassenger() {
        // Clears the custom destination, so fillDestinationMarker below falls through to the
        // booking's destination or removes the marker if there is none.
        postToUI(new CustomEventFinish());
        state.getBooking().setCustomDestination(null);
        playDestinationAddedSound();
        screen.removeDestinationMarker();
        fillDestinationMarker();
        screen.animateFitMarkers();
    }

    protected void onDestinationChanged() {
        // The state is retyped as ride and made the next active state before the screen is asked
        // to change presenter with these states.
        state.setType("ride");
        states.setNextActiveState(state);
        screen.changePresenter(states);
        getBusInstance().post(new CustomEventFinish());
        screen.removeDestinationMarker();
        fillDestinationMarker();
        screen.animateFitMarkers();
        String destinationAddress = state.getBooking().getDestination().getAddressDetails().getCompleteAddressName();
        // The fare is passed only when the receipt has a basic part; otherwise null is passed.
        String fareFormatted = state.getReceipt().hasBasic() ? state.getReceipt().getRideFareWithoutPromo().getAmountFormatted() : null;
        // The dialog is also told whether a back-to-back ride failed with no responsible entity.
        screen.showDestinationChangedDialog(destinationAddress, fareFormatted, hasFailedBackToBack());
        screen.playDestinationChangedSound();
        getNavigator().navigateToAppFromBackGround(screen.getScreenContext());
    }

    private boolean hasFailedBackToBack() {
        // True only when a back-to-back state exists, has failed, and reports no responsible
        // entity for the failure.
        return states.hasBackToBackState() && states.getNextBackToBackState().isFailed()
                && states.getNextBackToBackState().hasNoResponsibleEntityForFailedState();
    }

    private Bus getBusInstance(){
       return BusProvider.getUIBusInstance();
    }

    private void playDestinationAddedSound() {
        screen.playDestinationAddedSound();
    }

    protected boolean handleActiveState(State state) {
        // Free and failed states end the ride screen and return true. Any other state is merged
        // into this.state and returns false.
        if (state.isFree()){
            handleFreeState();
            return true;
        }
        else if (state.isFailed()) {
            handleFailedState(state);
            return true;
        }
        else {
            // Live location is compared before the copy, because afterwards this.state already
            // holds the new values and the change could no longer be seen.
            setPassengerLiveLocation(this.state, state);
            // copy updates the existing object in place, so every reference to this.state sees the
            // new data.
            this.state.copy(state);
            handlePassengerMessages();
            handlePolyline();

            return false;
        }
    }

    private void handleStateError(StateError stateError) {
        // Only the two blocked conditions act; any other state error is ignored.
        if (stateError.isDriverBlocked() || stateError.isDriverBlockedMissingInvoicingDetails())
            handleDriverIsBlocked();
    }

    private void handleDriverIsBlocked() {
        // Brings the app forward, clears the account, stops the socket service and the media
        // player, then opens the status screen and finishes this one.
        getNavigator().navigateToAppFromBackGround(screen.getScreenContext());

        AccountUseCase.clear();
        SocketService.stop(screen.getScreenContext());
        screen.stopMediaPlayer();
        navigateToStatus();
    }

    // ----------------------------------
    // Bus Handlers
    // ----------------------------------

    private void handleNewDriverPosition(Location location) {
        // Ignores positions once the ride is free or failed. The first accepted position creates
        // driverPosition, and later ones are copied into it.
        if (!state.isFree() && !state.isFailed()) {
            if (driverPosition == null)
                driverPosition = new Location(true);

            driverPosition.copyFrom(location);
            screen.moveDriverMarker(location.getPosition(), location.getBearing());
            updateMapCenter();
        }
    }

    private void updateMapCenter() {
        // Example: an eta of 45 locks the map, while 0 or 90 does not. Separately, a scroll 20000
        // ms or more ago resets the lock, and a map that is already locked (lastMapTouched 0) is
        // refit on every position.
        boolean isDriverClose = state.getBooking().getEta() <= 60 && state.getBooking().getEta() > 0;
        boolean resetLock = lastMapTouched != 0
                && System.currentTimeMillis() - lastMapTouched >= 20000;
        if (isDriverClose || resetLock || lastMapTouched == 0)
            lockMap();
    }

    protected boolean isDriverClose() {
        // Delegates to the state, passing the driver position and two autoreveal thresholds from
        // preferences; driverPosition may still be null here.
        return state.isDriverClose(
                driverPosition,
                getSharedPreferencesInt("autoreveal_minimum_eta"),
                getSharedPreferencesInt("autoreveal_minimum_distance"));
    }

    // ----------------------------------
    // Navigate
    // ----------------------------------

    protected void navigateToStatus() {
        // Opens the status screen and finishes this one; ride cancellation and the blocked-driver
        // path both end here.
        getNavigator().navigateToStatusAfterRide(screen.getScreenContext());
        screen.finishScreen();
    }

    // ----------------------------------
    // Navigate to navigation Apps
    // ----------------------------------

    void goToNavigationApps(boolean hasTollsCheck) {

        // The tolls flag is stored first, because both the chooser and the default-app path read
        // it through isTollsCheck.
        setTollsCheck(hasTollsCheck);
        // The app list is rebuilt on each call, so a default app that was uninstalled is no longer
        // found.
        navigationApps = getNavigationApps();
        if (getSharedPreferencesBoolean("has_a_default_navigation_app"))
            checkIfDefaultNavAppHasTollsAction();
        else
            screen.showNavigationAppsAlert(navigationApps, getFromCoordinatesForMap(), getToCoordinatesForMap(), isTollsCheck());

    }

    private void checkIfDefaultNavAppHasTollsAction() {

        // If the stored default app is no longer found, the flag is cleared, so later calls go
        // straight to the chooser, and the chooser is shown now.
        if (defaultNavigationExternalApp(getSharedPreferencesString("default_navigation_app_package_name")) == null) {
            storeSharedPreferences("has_a_default_navigation_app", false);
            screen.showNavigationAppsAlert(navigationApps, getFromCoordinatesForMap(), getToCoordinatesForMap(), isTollsCheck());
        } else {
            // Google Maps gets its own handling for the tolls case; any other default app is
            // opened directly with the destination and false.
            if (getSharedPreferencesString("default_navigation_app_package_name").equals("com.google.android.apps.maps")) {
                setGoogleMapsNavigation();
            } else
                getNavigator().navigateToExternalNavigationApp(
                        screen.getScreenContext(),
                        defaultNavigationExternalApp(getSharedPreferencesString("default_navigation_app_package_name")),
                        getToCoordinatesForMap(),
                        false);
        }

    }

    private void setGoogleMapsNavigation() {

        // With tolls requested, a one-item chooser holding only Google Maps is shown with the flag
        // true; without tolls, Maps is launched directly.
        if (isTollsCheck()) {
            ArrayList<ExternalApp> listWithDefaultApp = new ArrayList<>();
            listWithDefaultApp.add(0, defaultNavigationExternalApp("com.google.android.apps.maps"));
            screen.showNavigationAppsAlert(listWithDefaultApp, getFromCoordinatesForMap(), getToCoordinatesForMap(), true);
        } else
            getNavigator().navigateToExternalNavigationApp(
                    screen.getScreenContext(),
                    defaultNavigationExternalApp(getSharedPreferencesString("default_navigation_app_package_name")),
                    getToCoordinatesForMap(),
                    false);

    }

    private ExternalApp defaultNavigationExternalApp(String defaultAppPackageName) {

        // Linear search by exact package name; returns the first match, or null. navigationApps
        // must already be filled by getNavigationApps.
        for (int i = 0; i < navigationApps.size(); i++) {

            if (navigationApps.get(i).getPackageName().equals(defaultAppPackageName))
                return navigationApps.get(i);

        }

        return null;

    }

    public void onCustomFareCanceled() {
        // Nothing needed here
    }

    public void onCustomFareEntered(CustomFare customFare) {
        // Nothing needed here
    }

    public void onCancelRideRequested() {
        // Nothing needed here
    }

    public void onCompleteRideClicked() {
        // Nothing needed here
    }

    public void onSearchClicked() {
        // Nothing needed here
    }

    public void fareClicked() {
        // Nothing needed here
    }

    public void onNavigationClicked() {
        // Nothing needed here
    }

    public void onNotifyExpired() {
        // Nothing needed here
    }

    public void onDestinationAddedByDriver(@NotNull LocationItem destination) {
        // Nothing needed here
    }

    @Override
    public void onReloginError() {
        // Nothing needed here
    }

    public void onActionButtonClicked() {
        // Nothing needed here
    }

    public void onSlideButtonCompleted() {
        // Nothing needed here
    }

    ArrayList<ExternalApp> getNavigationApps() {

        // A view intent with a geo URI matches every activity that can open a map location; the
        // coordinates only shape the query.
        Intent navIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0"));

        PackageManager packageManager = screen.getScreenContext().getPackageManager();

        List<ResolveInfo> list = packageManager.queryIntentActivities(navIntent, 0);

        // Two specific packages are found through their launch intents with a custom action, and
        // their matching activities are appended. A package that is not installed gives a null
        // intent and is skipped.
        Intent vPlayChauffer = packageManager.getLaunchIntentForPackage("com.mls.sparrowgui");

        if (vPlayChauffer != null) {
            vPlayChauffer.setAction("com.mls.sparrowgui.navitatetocoordinates");
            list.addAll(packageManager.queryIntentActivities(vPlayChauffer, 0));
        }

        Intent vPlayMLS = packageManager.getLaunchIntentForPackage("com.mls.mlsdestinator");

        if (vPlayMLS != null) {
            vPlayMLS.setAction("com.mls.sparrowgui.navitatetocoordinates");
            list.addAll(packageManager.queryIntentActivities(vPlayMLS, 0));
        }


        if (list == null)
            return null;

        // Entries whose package matches either of the first two checks go to the front, so the
        // later of them ends up first. Packages with the two excluded substrings are dropped, and
        // all others keep discovery order. Example: found [A, maps, B, X], where X matches the
        // first check, gives [X, maps, A, B].
        ArrayList<ExternalApp> apps = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            ExternalApp externalApp = new ExternalApp();
            // Each entry keeps the resolver's label, package, activity class name (stored as
            // context) and icon.
            externalApp.setName(list.get(i).loadLabel(packageManager).toString());
            externalApp.setPackageName(list.get(i).activityInfo.packageName);
            externalApp.setContext(list.get(i).activityInfo.name);
            externalApp.setIcon(list.get(i).loadIcon(packageManager));

            if (externalApp.getPackageName().contains("waze"))
                apps.add(0, externalApp);
            else if (externalApp.getPackageName().equals("com.google.android.apps.maps"))
                apps.add(0, externalApp);
            else if (!externalApp.getPackageName().contains("uber") && !externalApp.getPackageName().contains("mtakso"))
                apps.add(externalApp);
        }

        return apps;
    }

    // ----------------------------------
    // Service Calls
    // ----------------------------------

    private void startStateService() {
        // Starts DriverService state requests for the active state's URL, passing the constant
        // 6000 as given.
        DriverService.startRequestingState(screen.getScreenContext(), 6000, state.getStateUrl());
    }

    private void initSinch() {
        // Casts the application instance, so it must be a DriverApplication.
        DriverApplication driverApplication = (DriverApplication) DriverApplication.getInstance();
        driverApplication.startSinchIntegration();
    }

    // ----------------------------------
    // Screen State
    // ----------------------------------

    private void initDriverMarker() {
        // Uses the live position if one is known, otherwise the stored one, so the marker is
        // placed even before any location event.
        Location driverLocation = getDriverLocation();
        screen.setDriverMarker(
                getDriverMarkerResource(),
                driverLocation.getPosition(),
                driverLocation.getBearing());
    }

    private void setPassengerLiveLocation(@Nullable State previousState, @NotNull State currentState) {
        // Both flags are computed from the states before the copy; whether live location was just
        // enabled is passed to the tooltip.
        boolean showLiveLocationIcon = shouldShowPassengerLiveLocation(currentState);
        boolean justActivatedLiveLocation = isLiveLocationJustEnabled(previousState, currentState);

        if (showLiveLocationIcon) {
            screen.showLiveLocIndicator();

            // The passenger marker is drawn only once the map exists; the indicator and tooltip do
            // not depend on it.
            if (mapReady)
                screen.showPassengerLiveMarker(currentState.getCustomer().getLatestLocation());

            // While the actions menu is open, the tooltip is hidden instead of shown.
            if (!screen.isActionsMenuOpened())
                screen.showLiveLocTooltip(justActivatedLiveLocation);
            else
                screen.hideTooltip();
        } else {
            screen.hideLiveLocIndicator();
            screen.hideTooltip();
            screen.hidePassengerLiveMarker();
        }
    }

    protected boolean shouldShowPassengerLiveLocation(@NonNull State state) {
        // Returns false at this level, so every live-location path in this class takes the hide
        // branch.
        return false;
    }

    private boolean isLiveLocationJustEnabled(@Nullable State previousState, @NotNull State currentState) {
        // True only on the change from no passenger location to a location; a null previous state
        // never counts as that change.
        return previousState != null && previousState.getCustomer().getLatestLocation() == null &&
                currentState.getCustomer().getLatestLocation() != null;
    }

    // ----------------------------------
    // Handle Failed States
    // ----------------------------------

    private void handleFreeState() {
        // Stops the socket service, marks the driver available, and passes previousRideState to
        // the status screen before clearing it, so the value is read first.
        SocketService.stop(screen.getScreenContext());
        storeSharedPreferences("available", true);
        getNavigator().navigateToStatusAfterRideWithState(screen.getScreenContext(), getPreviousRideState());
        clearPreviousState();
        screen.finishScreen();
    }

    private void handleFailedState(State currentState) {
        // Records the failed id as acknowledged before leaving, so acknowledgedFailedStates
        // includes it in later handleStates calls.
        storeFailedStateAfterUI(currentState);
        storeSharedPreferences("available", true);
        getNavigator().navigateToStatusAfterRideWithState(screen.getScreenContext(), currentState);
        screen.finishScreen();
    }

    private void storeFailedStateAfterUI(State state) {
        // A missing list starts empty and an id is added only once; the whole list is then written
        // back.
        ArrayList<String> acknowldegedStates = getSharedPreferencesList("acknowledged_failed_states");
        if (acknowldegedStates == null)
            acknowldegedStates = new ArrayList<>();
        if (!acknowldegedStates.contains(state.getId()))
            acknowldegedStates.add(state.getId());
        storeSharedPreferences("acknowledged_failed_states", acknowldegedStates);
    }

    // ----------------------------------
    // Messages
    // ----------------------------------

    private void handlePassengerMessages() {
        // Only the first message in the list is considered, and each id is shown once. Example:
        // stored m1, new first m2 is shown and m2 stored; a later update still starting with m2
        // shows nothing.
        if (state.hasPassengerMessages()) {
            Message latestMessage = state.getPassengerMessages().get(0);
            String lastSeenMessageId = getSharedPreferencesString("last_passenger_message_seen_id");
            // A missing stored id becomes empty so that the equals check below does not compare
            // against null.
            if (lastSeenMessageId == null) lastSeenMessageId = "";

            if (!latestMessage.getId().equals(lastSeenMessageId)) {
                screen.showPassengerMessage(latestMessage, state.getCustomer().getAvatar());
                storeSharedPreferences("last_passenger_message_seen_id", latestMessage.getId());
            }
        }
    }

    // ----------------------------------
    // Draw polyline
    // ----------------------------------

    void handlePolyline() {
        // Custom destinations use the directions route instead of the booking's hash, and they
        // leave lastPolylineHash unchanged.
        if (state.getBooking().hasCustomDestination())
            updateDirections(state.getBooking().getCustomDestination());
        else if (!lastPolylineHash.equals(state.getBooking().getPolylineHash())) {
            lastPolylineHash = state.getBooking().getPolylineHash();
            screen.clearPolylineDirections();

            if (!lastPolylineHash.isEmpty()) {
                DirectionsMapper mapper = new DirectionsMapper();
                ArrayList<LatLng> routes = mapper.decodePoly(lastPolylineHash);
                screen.setPolylineDirections(routes);
            }
        }
    }

    void handleBackToBackPolyline() {
        // With no back-to-back state, or a failed one, the route is cleared and the hash reset so
        // it is redrawn if it returns; otherwise this works like handlePolyline for the
        // back-to-back booking.
        if (!states.hasBackToBackState() || states.getNextBackToBackState().isFailed()) {
            lastBackToBackPolylineHash = "";
            screen.clearBackToBackPolylineDirections();
        }
        else if (!lastBackToBackPolylineHash.equals(states.getNextBackToBackState().getBooking().getPolylineHash())) {
            lastBackToBackPolylineHash = states.getNextBackToBackState().getBooking().getPolylineHash();
            screen.clearBackToBackPolylineDirections();

            if (!lastBackToBackPolylineHash.isEmpty()) {
                DirectionsMapper mapper = new DirectionsMapper();
                ArrayList<LatLng> routes = mapper.decodePoly(lastBackToBackPolylineHash);
                screen.setBackToBackPolylineDirections(routes);
            }
        }

    }

    private void updateDirections(@NotNull LocationItem destination) {
        Location driverLocation = getDriverLocation();
        // Directions are requested only when the screen reports its current directions invalid for
        // the driver position, so each state update does not send a new request.
        if (!screen.areDirectionsValid(driverLocation.getPosition()))
            executeUseCase(new DirectionsUseCase(
                    BeatDirectionsRepository.getInstance(),
                    driverLocation.getPosition(),
                    destination.getPosition()));
    }

    // ----------------------------------
    // Locks
    // ----------------------------------

    private void lockMap() {
        // Zero marks the locked state that onUserScrolledMap and updateMapCenter check.
        lastMapTouched = 0;
        screen.setLocationButtonVisible(false);
        screen.animateFitMarkers();
    }

    private void unlockMap() {
        // Records the unlock time that updateMapCenter measures its 20000 ms reset from.
        lastMapTouched = System.currentTimeMillis();
        screen.setLocationButtonVisible(true);
    }

    // ----------------------------------
    // Change state
    // ----------------------------------

    public void onActionsMenuClosed(boolean needsRefresh) {
        // Only a close that asks for a refresh changes state; a plain close does nothing.
        if (needsRefresh)
            changeState();
    }

    void changeState() {
        // If the menu is open it is closed with true; otherwise the presenter is changed at once
        // with the current states.
        if (screen.isWonPanelVisible())
            screen.hideWonPanel();

        if (screen.isActionsMenuOpened())
            screen.closeActionsMenu(true);
        else
            screen.changePresenter(states);
    }

    private void closeActionMenu() {
        screen.closeActionsMenu(false);
    }

    public void callBeat(State state) {
        // Without telephony, the no-service dialog shows the number instead; either way, an open
        // actions menu is closed.
        if (hasTelephonyService())
            screen.showCallBeatDialog(getPhoneForCallBeatAction(state));
        else
            screen.showCallBeatNoServiceDialog(getPhoneForCallBeatAction(state));

        if (screen.isActionsMenuOpened()) closeActionMenu();
    }

    private String getPhoneForCallBeatAction(State state) {
        // Affiliate hotel rides call the customer's phone; all other rides use the stored
        // telephone_contact number.
        if (state.hasAffiliateHotel())
            return state.getCustomer().getPhone();
        else
            return getSharedPreferencesString("telephone_contact");
    }

    private void checkCallPassengerVoIP(State state) {
        // A VoIP call is placed only if the passenger granted microphone permission. Otherwise the
        // call-me message is sent when the preference allows it, and if not, a phone call is
        // offered.
        if (state.getCustomer().hasMicrophonePermission()) {
            callPassengerStat(state);

            VoiceCallState.Callee callee = new VoiceCallState.Callee();
            callee.setName(state.getCustomer().getName());
            callee.setAvatarUrl(state.getCustomer().getAvatar());
            callee.setSinchId(state.getCustomer().getSinchUid());

            getNavigator().navigateToOutgoingVoiceCall(screen.getScreenContext(), callee);

        } else if (getSharedPreferencesBoolean("sendCallMeMessageWhenNoMicPermission"))
            sendCallMeMessageAndAlertDriver(state);
        else
            callPassenger(state);
    }

    private void sendCallMeMessageAndAlertDriver(State state) {

        // The message is sent only if cached driver messages include a call-me entry, but the
        // alert is shown in every case.
        if (MessagesDriverDataStatic.getInstance().hasMessagesDriver()) {

            MessageDriver callMeMessage = MessagesDriverDataStatic.getInstance()
                    .getMessagesDriver().getCallMeMessage();

            if (callMeMessage != null)
                sendMessageToPassenger(state, callMeMessage.getId());
        }

        screen.showNotifyPassengerForCallMeAlert();
    }

    public void callPassenger(State state) {
        // With telephony, the dialog handles the call and onCallPassengerConfirmed sends the
        // report later; without telephony, the report is sent now.
        if (hasTelephonyService())
            screen.showCallPassengerDialog(state);
        else {
            callPassengerStat(state);
            screen.showCallPassengerNoServiceDialog(state.getCustomer().getPhone());
        }

        if (screen.isActionsMenuOpened()) closeActionMenu();
    }

    private void callPassengerStat(State state) {
        LatLng position = getDriverLocation().getPosition();

        // The report is skipped when the position has no coordinates, for example when nothing was
        // stored yet.
        if (!position.hasNoCoordinates()) {
            HashMap<String, String> data = new HashMap<>();
            data.put("lat", position.getLatString());
            data.put("lng", position.getLonString());
            data.put("phone_no", state.getCustomer().getPhone());
            executeUseCase(new CallPassengerUseCase(state.getId(), data, ActionsRepository.getInstance()));
        }
    }

    void openDriverMessages(State state) {
        // Closes the menu first, then opens the messages screen for the given state with 0 as
        // given.
        if (screen.isActionsMenuOpened()) closeActionMenu();

        getNavigator().navigateToDriverMessage(screen.getScreenContext(), state, 0);
    }

    private boolean hasTelephonyService() {
        return screen.getScreenContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Presetting the hash stops handlePolyline from redrawing that route until the booking's hash
     * changes.
     */
    public void setLastPolylineHash(@NonNull String lastPolylineHash) {
        this.lastPolylineHash = lastPolylineHash;
    }

    @NonNull
    public String getLastPolylineHash() {
        return lastPolylineHash;
    }

    private void cacheDriverMessages() {
        HashMap<String, String> data = new HashMap<>();
        // Requests the driver messages in the device's language.
        data.put("locale", Locale.getDefault().getLanguage());
        data.put("embed", "driver_messages");
        executeUseCase(new GetMessagesDriverUseCase(data, ResourcesRepository.getInstance()));
    }

    private void sendMessageToPassenger(State state, String messageId) {
        // Unlike callPassengerStat, this sends the message even when the position has no
        // coordinates.
        LatLng position = getDriverLocation().getPosition();

        HashMap<String, String> data = new HashMap<>();
        data.put("id_message", messageId);
        data.put("lat", position.getLatString());
        data.put("lng", position.getLonString());

        executeUseCase(new SendMessagePassengerUseCase(
                state.getId(),
                data,
                DriverMessagesRepository.getInstance()));
    }


    private void registerCommonSubscriber() {
        try {
            // The bus throws if the object is already registered; the exception is printed and
            // ignored.
            BusProvider.getUIBusInstance().register(commonSubscriber);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void unregisterCommonSubscriber() {
        try {
            BusProvider.getUIBusInstance().unregister(commonSubscriber);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleStates(@NotNull States states) {
        // An empty States ends the ride as free, without updating this.states.
        if (!states.hasStates()) {
            handleFreeState();
            return;
        }
        this.states = states;
        // The acknowledged failed ids come from preferences and may be null when none were ever
        // stored.
        this.states.setCurrentStates(acknowledgedFailedStates());

        // handle back to back
        handleBackToBackState(states.getNextBackToBackState());

        // handle active state
        handleActiveState(states.getNextActiveState());
    }

    private ArrayList<String> acknowledgedFailedStates() {
        return getSharedPreferencesList("acknowledged_failed_states");
    }

    private void handleBackToBackState(State b2bState) {
        // With no back-to-back state, its icon, route and pickup pin are removed. Otherwise a
        // failed state takes the failure path, and any other state refreshes the UI.
        if (!states.hasBackToBackState()) {
            screen.setSecondPassengerRideActionIconVisibility(false);
            handleBackToBackPolyline();
            screen.removeBackToBackPickupPinMarker();
        } else
            if (b2bState.isFailed())
                handleBackToBackFailedState(b2bState);
            else
                handleBackToBackStateUI(b2bState);
    }

    private void handleBackToBackStateUI(State b2bState) {
        // Shows the second passenger's avatar and pickup pin, then redraws that route only if its
        // hash changed.
        setSecondsPassengerAvatar(b2bState.getCustomer());
        screen.setBackToBackPickupMarker(b2bState.getBooking().getOrigin().getPosition());
        handleBackToBackPolyline();
    }
    
    private void handleBackToBackFailedState(State backToBackState) {
        // A failure is handled once, and only if none is pending and its id is not yet
        // acknowledged. A passenger cancellation starts animations and stays pending until
        // saveFailedStateHandledByUIToFailedStatesList runs; other failures are stored at once.
        if (getFailedStateToBeAcknowledged() == null && !failedStateDisplayedByUI(backToBackState.getId())) {
            setFailedStateToBeAcknowledged(backToBackState);
            handleBackToBackPolyline();
            screen.removeBackToBackPickupPinMarker();
            if (backToBackState.hasPassengerCancelled())
                screen.initPassengerCancelAnimations();
            else
                saveFailedStateHandledByUIToFailedStatesList();
        }
    }

    public void saveFailedStateHandledByUIToFailedStatesList() {
        // Stores the pending failure as acknowledged, then clears it either way, so the next
        // failure can be handled.
        if (getFailedStateToBeAcknowledged() != null)
            storeFailedStateAfterUI(getFailedStateToBeAcknowledged());
        setFailedStateToBeAcknowledged(null);
    }

    private boolean failedStateDisplayedByUI(String id) {
        ArrayList<String> acknowledgedFailedStates = getSharedPreferencesList("acknowledged_failed_states");
        // A missing list means nothing has been acknowledged.
        return acknowledgedFailedStates != null && acknowledgedFailedStates.contains(id);
    }

    private void setSecondsPassengerAvatar(Customer customer) {
        if (customer.hasAvatar())
            screen.setSecondsPassengerAvatar(customer.getAvatar());
        else
            screen.setSecondsPassengerDefaultAvatar();

        // The second passenger's action icon is made visible with either avatar.
        screen.setSecondPassengerRideActionIconVisibility(true);
    }

    // ----------------------------------
    // SETS & GETS
    // ----------------------------------

    private boolean isTollsCheck() {
        return tollsCheck;
    }

    private void setTollsCheck(boolean tollsCheck) {
        this.tollsCheck = tollsCheck;
    }

    private LatLng getFromCoordinatesForMap() {
        return fromCoordinatesForMap;
    }

    void setFromCoordinatesForMap(LatLng fromCoordinatesForMap) {
        this.fromCoordinatesForMap = fromCoordinatesForMap;
    }

    private LatLng getToCoordinatesForMap() {
        return toCoordinatesForMap;
    }

    void setToCoordinatesForMap(LatLng toCoordinatesForMap) {
        this.toCoordinatesForMap = toCoordinatesForMap;
    }

    void clearPreviousState() {
        setPreviousRideState(null);
    }

    public void setPreviousRideState(State previousState) {
        this.previousRideState = previousState;
    }

    public State getPreviousRideState() {
        return previousRideState;
    }

    /**
     * Pause the {@link DriverService} and
     * prevent the changing of the orientation of the screen.
     */
    void pauseStateAndLock() {
        DriverService.pauseState(screen.getScreenContext());
        lockOrientation();
    }

    /**
     * Resume the {@link DriverService} and
     * allow the changing of the orientation of the screen.
     */
    void resumeStateAndUnlock() {
        DriverService.resumeState(screen.getScreenContext());
        setOrientation();
    }

    // ----------------------------------
    // Ride Cancellation
    // ----------------------------------

    public void onRideCancelled() {
        navigateToStatus();
    }

    public void onB2BCancelled() {
        // Removes the back-to-back state, puts an empty State in its place, and reruns
        // handleStates to refresh both rides.
        states.getStates().remove(states.getNextBackToBackState());
        states.setNextBackToBackState(new State());
        handleStates(states);
    }

    // -------------------------------
    // Won panel
    // -------------------------------

    private void setFailedStateToBeAcknowledged(State state) {
        failedStateToBeAcknowledged = state;
    }

    private State getFailedStateToBeAcknowledged() {
        return failedStateToBeAcknowledged;
    }

    public void wonPanelDismissed() {
        // After the won panel closes, the emergency button's visibility is worked out again.
        checkToShowEmergencyCallButton();
    }

    // -------------------------------
    // Emergency call (safety kit)
    // -------------------------------

    protected void checkToShowEmergencyCallButton() {
        screen.setSafetyButtonVisible(shouldShowEmergencyCallButton());
    }

    private boolean shouldShowEmergencyCallButton() {
        // Needs a safety kit whose emergency call exists, has a number, and is enabled.
        return state.hasSafetyKit()
                && state.getSafetyKit().getEmergencyCall() != null
                && state.getSafetyKit().getEmergencyCall().getPhoneNumber() != null
                && state.getSafetyKit().getEmergencyCall().getEnabled();
    }

    private String getEmergencyCallPhoneNumber() {
        // Returns an empty string when any part is missing; unlike the visibility check, it
        // ignores the enabled flag.
        if (state.hasSafetyKit()
                && state.getSafetyKit().getEmergencyCall() != null
                && state.getSafetyKit().getEmergencyCall().getPhoneNumber() != null)
            return state.getSafetyKit().getEmergencyCall().getPhoneNumber();

        return "";
    }

    public void onSafetyButtonClicked() {
        screen.showEmergencyCallDialog(getEmergencyCallPhoneNumber());
    }

    public void onEmergencyCallConfirmed() {
        // Asks for permission first, and handlePhoneCallPermissionResult calls back here once it
        // is granted. With permission, the call is placed and the server notified; if calls are
        // impossible, an error is shown.
        if (!screen.hasPhoneCallPermission())
            screen.requestPhoneCallPermission();
        else if (screen.canMakePhoneCall()) {
            screen.makePhoneCall(getEmergencyCallPhoneNumber());
            notifyServerAboutEmergencyPhoneCall();
        }
        else {
            screen.showCannotMakePhoneCallError();
        }
    }

    public void handlePhoneCallPermissionResult() {
        // If permission was denied and no rationale can be shown, the no-permission dialog
        // appears; otherwise nothing happens.
        if (screen.hasPhoneCallPermission())
            onEmergencyCallConfirmed();
        else if (!screen.canShowRequestPermissionRationale())
            screen.showNoPhoneCallPermissionDialog();
    }

    private void notifyServerAboutEmergencyPhoneCall() {
        // Reports the emergency call for the active state's id.
        executeUseCase(new EmergencyCallUseCase(state.getId(), EmergencyRepository.INSTANCE));
    }

    public void goToPermissionsButtonClicked() {
        screen.goToSettings();
    }

    // -------------------------------
    // Others
    // -------------------------------

    @Override
    public void resume() {
        // Nothing to do but can be overriden
    }

    @Override
    public void start() {
        // Nothing to do but can be overriden
    }

    @Override
    public void pause() {
        // Nothing to do but can be overriden
    }

    @Override
    public void stop() {
        // Nothing to do but can be overriden
    }

    public void onTollsFareInfoClicked() {
        // Nothing to do but can be overriden
    }
}
