/*
 * Runs the driver app's foreground location service, which works in one of two polling modes
 * picked by the start intent: position updates, or state requests. Static starters put a request
 * type in the intent. startFrom then cancels the other mode's RepeatableTask, swaps which
 * anonymous Otto subscriber objects sit on the UI bus, and starts location updates and the chosen
 * task. Each tick reads getLocation() and sends it through a use case. Replies come back on the UI
 * bus to the subscriber objects, which reschedule the task, store the position in shared
 * preferences and may bring the app forward. Failed state requests add positions to a static list
 * that is sent on the next successful state reply, and failed-state IDs to acknowledge are kept as
 * a string list in shared preferences.
 */
package co.ralbelix.driver.presentation.components.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.interactors.SharedPrefsUseCase;
import co.ralbelix.common.domain.models.Location.Location;
import co.ralbelix.common.presentation.utils.HelperData;
import co.ralbelix.common.presentation.utils.RepeatableTask;
import co.ralbelix.common.presentation.utils.SoundUtils;
import co.ralbelix.common.presentation.utils.location.LocationClientError;
import co.ralbelix.common.presentation.utils.location.LocationUpdater;
import co.ralbelix.common.presentation.utils.location.LocationUtilities;
import co.ralbelix.common.presentation.utils.maps.PolyUtil;
import co.ralbelix.driver.data.entities.mappers.CachedLocationMapper;
import co.ralbelix.driver.data.repository.AcknowledgeFailedStateRepository;
import co.ralbelix.driver.data.repository.CachedLocationsRepository;
import co.ralbelix.driver.data.repository.LogDriverBackgroundRepository;
import co.ralbelix.driver.data.repository.PositionRepository;
import co.ralbelix.driver.data.repository.Requests.RequestsRepository;
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.data.repository.StateDynamicDetailsRepository;
import co.ralbelix.driver.domain.interactors.AcknowledgeFailedStateUseCase;
import co.ralbelix.driver.domain.interactors.LogDriverBackgroundUseCase;
import co.ralbelix.driver.domain.interactors.Requests.AcceptedRequestsUseCase;
import co.ralbelix.driver.domain.interactors.SendCachedLocationsUseCase;
import co.ralbelix.driver.domain.interactors.StateDynamicUseCase;
import co.ralbelix.driver.domain.interactors.UpdatePositionUseCase;
import co.ralbelix.driver.domain.models.CachedLocationsResponse;
import co.ralbelix.driver.domain.models.LostLocations;
import co.ralbelix.driver.domain.models.State.Message;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.domain.models.State.States;
import co.ralbelix.driver.domain.models.StatesStatus;
import co.ralbelix.driver.domain.models.UpdatePositionResponse;
import co.ralbelix.driver.domain.models.errors.CachedLocationsError;
import co.ralbelix.driver.domain.models.errors.LogDriverBackgroundError;
import co.ralbelix.driver.domain.models.errors.StateError;
import co.ralbelix.driver.domain.models.errors.UpdatePositionError;
import co.ralbelix.driver.domain.models.successes.LogDriverBackgroundSuccess;
import co.ralbelix.driver.presentation.components.DriverApplication;
import co.ralbelix.driver.presentation.navigation.Navigator;
import co.ralbelix.driver.presentation.utils.NotificationUtils;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DriverService extends Service {

    private static final int REQUEST_TYPE_STATE = 1;
    private static final int REQUEST_TYPE_PAUSE_STATE = 2;
    private static final int REQUEST_TYPE_RESUME_STATE = 3;
    private static final int REQUEST_TYPE_UPDATE_POSITION = 0;
    private static final String EXTRA_REQUEST_TYPE = "request_type";
    private static final String EXTRA_STATE_URL = "state_url";
    private static final String EXTRA_INTERVAL = "interval";
    private static final String EXTRA_BOOKING = "booking";
    /**
     * Positions saved after a failed state request while the state is not "notify". The list is
     * static, so it is shared by every instance in the process and outlives a destroyed service.
     * It is emptied only when a CachedLocationsResponse arrives.
     */
    static ArrayList<LostLocations> cachedLocations;
    /**
     * Base state URL from the last intent that carried one; the position is appended to it on each
     * state tick. Being static, it stays set across pause and resume intents, which carry no URL.
     */
    private static String url;
    /**
     * Starts at 99, which matches none of the request types or the -1 default, so the first intent
     * is always handled.
     */
    private int currentServiceType = 99;
    /**
     * Tick counter for checkForAcceptedRequests; -1 means the next tick asks at once.
     */
    private int timerForAcceptedRequests = -1;
    /**
     * Encoded route from the last state that had a booking. Null means no route is known yet, and
     * shouldRequestNewPolyline then asks for one.
     */
    private String lastPolylineHash = null;
    private RepeatableTask stateTask, updatePositionTask;
    private State state;
    private LocationUpdater locationUpdater;
    private SharedPrefsUseCase sharedPrefsUseCase = new SharedPrefsUseCase();
    /**
     * lastSent is the location used by the latest request; storePositionParameters and
     * cacheLocation read it. When getLocation returned currentLocation itself, both fields hold
     * the same object, so later copyFrom calls change lastSent too.
     */
    private Location currentLocation, lastSent;
    /**
     * Registered only in state mode. A success clears the static cache. On an error nothing
     * happens, so the list is kept and resent with the next state reply.
     */
    private Object cachedLocationSubscribers = new Object() {
        @Subscribe
        public void onSendCachedLocationsResponse(CachedLocationsResponse response) {
            clearCachedLocations();
        }

        @Subscribe
        public void onSendCachedLocationsError(CachedLocationsError e) {
        }
    };
    /**
     * Handles state replies while in state mode. Registered and unregistered as one unit by
     * startFrom and onDestroy.
     */
    private Object stateSubscribers = new Object() {
        @Subscribe
        public void onStateDetailsResponse(States state) {
            // With no states there is no active state to act on. The only work is bringing a
            // minimized app forward.
            if (!state.hasStates()) {
                if (DriverApplication.getInstance().isMinimized()) {
                    Navigator.getInstance().navigateToAppFromBackGround(getApplicationContext());
                }
                return;
            }

            // Prunes the stored acknowledge list and may send an acknowledgement before the list
            // is handed to the states object on the next line.
            deleteAlreadyAcknowledgedByServer(state);
            state.setCurrentStates(sharedPrefsUseCase.getStringList("acknowledged_failed_states"));

            State activeState = state.getNextActiveState();
            // Sends cached positions tagged with the new active state's ID; the cache is cleared
            // only by the success subscriber.
            sendCachedPositions(activeState.getId());

            if (stateTask != null) {
                stateTask.interval();
            }
            // Runs before setState below on purpose. hasNewDestination and shouldShowDuringNotify
            // compare the new active state with the previous one held by getState().
            if (DriverApplication.getInstance().isMinimized() && statesRequiresAttention(state)) {
                Navigator.getInstance().navigateToAppFromBackGround(getApplicationContext());
            }

            if (shouldLiveLocSoundNotifPlay(activeState)) {
                playLiveLocNotificationSound();
            }

            storePositionParameters();
            // lastPolylineHash is read after this, so getState() here returns the new active
            // state.
            setState(activeState);
            StatesStatus.getInstance().setLastStates(state);

            if (activeState.getBooking() != null) {
                setUIActions();
                lastPolylineHash = getState().getBooking().getPolylineHash();
            }
        }

        // A blocked driver gets neither a cached position nor an interval() call. Any other error,
        // including the type-0 error posted for a missing position, does both.
        @Subscribe
        public void onStateDetailsError(StateError e) {
            if (!e.isDriverBlocked()) {
                cacheLocation();
                if (stateTask != null) {
                    stateTask.interval();
                }
            }
        }
    };
    private Object logDriverBackgroundSubscribers = new Object() {
        @Subscribe
        public void onLogDriverBackgroundSuccess(LogDriverBackgroundSuccess success) {
            sharedPrefsUseCase.savePref("entered_background", DriverApplication.getInstance().isMinimized());
        }

        @Subscribe
        public void onLogDriverBackgroundError(LogDriverBackgroundError e) {
        }
    };
    /**
     * Handles position replies in position mode. A success reschedules, logs a background change
     * if any, and persists the position that was sent.
     */
    private Object updatePositionSubscribers = new Object() {
        @Subscribe
        public void onUpdatePositionResponse(UpdatePositionResponse response) {
            trackDriversBackgroundActivity();
            if (updatePositionTask != null) {
                updatePositionTask.interval();
            }
            storePositionParameters();
        }

        // Clearing the last states on each error keeps StatesStatus from holding states while only
        // positions are being sent.
        @Subscribe
        public void onUpdatePositionError(UpdatePositionError e) {
            StatesStatus.getInstance().setLastStates(null);
            if (updatePositionTask != null) {
                updatePositionTask.interval();
            }
            if (appRequiresAttention(e)) {
                Navigator.getInstance().navigateToAppFromBackGround(getBaseContext());
            }
        }
    };

    /**
     * Receives fixes from LocationUpdater. Every fix is copied into one reused currentLocation
     * instance, and that same instance is posted on the UI bus each time.
     */
    private Function1<Location, Unit> locationSubscriber = new Function1<Location, Unit>() {
        @Override
        public Unit invoke(Location location) {
            if (currentLocation == null) {
                currentLocation = new Location();
            }
            currentLocation.copyFrom(location);
            BusProvider.getUIBusInstance().post(currentLocation);
            return Unit.INSTANCE;
        }
    };
    /**
     * Location client errors are accepted and ignored; the ticks then fall back to the stored
     * position in getLocation.
     */
    private Function1<LocationClientError, Unit> locationClientError = new Function1<LocationClientError, Unit>() {
        @Override
        public Unit invoke(LocationClientError locationClientError) {
            return Unit.INSTANCE;
        }
    };

    /**
     * Acknowledges new failed states if the reply has any. Otherwise it retries the first ID still
     * saved from earlier.
     */
    private void checkAcknowledgedFailedStates(States state) {
        if (state.hasPreviousFailedState()) {
            acknowledgeFailedState(state.getPreviousFailedStatesBookingIDs());
        } else if (hasSavedStatesForAcknowledge()) {
            acknowledgeFailedStatesRetry();
        }
    }

    /**
     * Keeps only stored IDs that still appear in the reply. For example, stored [a, b] and states
     * b, c leave [b]. The save always writes a list, maybe empty, so the isEmpty checks reached
     * from checkAcknowledgedFailedStates find one.
     */
    private void deleteAlreadyAcknowledgedByServer(States states) {
        ArrayList<String> listOfAcknowledge = sharedPrefsUseCase.getStringList("acknowledged_failed_states");
        ArrayList<String> validAckFailedStates = new ArrayList<>();

        if (listOfAcknowledge == null) {
            listOfAcknowledge = new ArrayList<>();
        }

        for (State state : states.getStates()) {
            if (listOfAcknowledge.contains(state.getId())) {
                validAckFailedStates.add(state.getId());
            }
        }
        sharedPrefsUseCase.savePref("acknowledged_failed_states", validAckFailedStates);
        checkAcknowledgedFailedStates(states);
    }

    private boolean hasSavedStatesForAcknowledge() {
        return !sharedPrefsUseCase.getStringList("acknowledged_failed_states").isEmpty();
    }

    /**
     * Any one of these error kinds makes the position error handler bring the app to the
     * foreground.
     */
    private boolean appRequiresAttention(UpdatePositionError error) {
        return error.isBlocked()
                || error.hasPaymentIssues()
                || error.isWrongVersionStageRollout()
                || error.hasWrongVersion()
                || error.hasClosedGPS()
                || error.isLoggedInAlreadyInAnotherDevice();
    }

    /**
     * Each starter uses startForegroundService, so onCreate has to call startForeground. The
     * extras chosen here select the branch taken in startFrom.
     */
    public static void startUpdatingPosition(Context context, long updatePositionInterval) {
        Intent intent = new Intent(context, DriverService.class);
        intent.putExtra(DriverService.EXTRA_REQUEST_TYPE, REQUEST_TYPE_UPDATE_POSITION);
        intent.putExtra(EXTRA_INTERVAL, updatePositionInterval);
        ContextCompat.startForegroundService(context, intent);
    }

    public static void startRequestingState(Context context, long stateInterval, String url) {
        Intent intent = new Intent(context, DriverService.class);
        intent.putExtra(DriverService.EXTRA_REQUEST_TYPE, REQUEST_TYPE_STATE);
        intent.putExtra(EXTRA_INTERVAL, stateInterval);
        intent.putExtra(EXTRA_STATE_URL, url);
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Pause and resume carry no interval or URL; startFrom keeps the static url and only cancels
     * or restarts stateTask.
     */
    public static void pauseState(Context context) {
        Intent intent = new Intent(context, DriverService.class);
        intent.putExtra(DriverService.EXTRA_REQUEST_TYPE, REQUEST_TYPE_PAUSE_STATE);
        ContextCompat.startForegroundService(context, intent);
    }

    public static void resumeState(Context context) {
        Intent intent = new Intent(context, DriverService.class);
        intent.putExtra(DriverService.EXTRA_REQUEST_TYPE, REQUEST_TYPE_RESUME_STATE);
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Ends the service; onDestroy then cancels both tasks, stops location updates and unregisters
     * the subscribers.
     */
    public static void stop(Context context) {
        context.stopService(new Intent(context, DriverService.class));
    }

    /**
     * Scans the running services and compares class names with this service.
     */
    public static boolean isRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DriverService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Promotes the service to foreground with notification ID 1000, as required after
        // startForegroundService.
        startForeground(1000, NotificationUtils.getDriverServiceNotification(this, NotificationUtils.getNotificationIntent(this)));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkIntentsTypeAndStart(intent);
        // If the process is killed, the system restarts the service and delivers the last intent
        // again, so the same mode resumes.
        return START_REDELIVER_INTENT;
    }

    /**
     * A repeated request type is dropped. A second startUpdatingPosition with a new interval
     * therefore does not restart the task, and neither does a second pause.
     */
    private void checkIntentsTypeAndStart(Intent intent) {
        int requestType = intent.getIntExtra(EXTRA_REQUEST_TYPE, -1);
        if (!isSameCurrentServiceType(requestType)) {
            startFrom(intent);
        }
    }

    private boolean isSameCurrentServiceType(int requestType) {
        return requestType == currentServiceType;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterStateSubscribers();
        unregisterUpdatePositionSubscribers();
        unregisterLogDriverBackgroundSubscribers();
        unregisterCachedLocationSubscribers();
        // Unregistering all four subscriber objects is fine even though only two are registered in
        // either mode, because each unregister call catches the exception Otto throws for an
        // object it does not know.
        stopRequestingPosition();
        if (stateTask != null) {
            stateTask.cancel();
            stateTask = null;
        }
        if (updatePositionTask != null) {
            updatePositionTask.cancel();
            updatePositionTask = null;
        }
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * Sets currentServiceType before validating, so an intent with no type also becomes the
     * current type and a repeat of it is dropped.
     */
    public void startFrom(Intent intent) {
        int requestType = intent.getIntExtra(EXTRA_REQUEST_TYPE, -1);
        // A missing interval defaults to 6000; only the two starting modes use it.
        long interval = intent.getLongExtra(EXTRA_INTERVAL, 6000);
        currentServiceType = requestType;
        if (intent.getStringExtra(EXTRA_STATE_URL) != null) {
            url = intent.getStringExtra(EXTRA_STATE_URL);
        }

        // An intent with no request type stops the service.
        if (requestType == -1) {
            stopSelf();
            return;
        }

        // Switching modes cancels the other task and swaps subscriber objects. This way replies of
        // the old kind are no longer handled while the new task runs. Location updates are started
        // in both modes.
        if (requestedUpdatePosition(requestType)) {
            if (stateTask != null) {
                stateTask.cancel();
            }
            stateTask = null;
            unregisterStateSubscribers();
            unregisterCachedLocationSubscribers();
            registerUpdatePositionSubscribers();
            registerLogDriverBackgroundSubscribers();
            startRequestingPosition();
            startUpdatePosition(interval);
        } else if (requestedState(requestType)) {
            if (updatePositionTask != null) {
                updatePositionTask.cancel();
            }
            updatePositionTask = null;
            unregisterUpdatePositionSubscribers();
            unregisterLogDriverBackgroundSubscribers();
            registerStateSubscribers();
            registerCachedLocationSubscribers();
            // No starter here puts EXTRA_BOOKING, so bookingId is null when started through
            // startRequestingState(Context, …).
            String bookingId = intent.getStringExtra(EXTRA_BOOKING);
            startRequestingPosition();
            startRequestingState(interval, bookingId);
        } else if (requestPauseState(requestType)) {
            pauseState();
        } else if (requestResumeState(requestType)) {
            resumeState();
        }
    }

    private void startRequestingPosition() {
        // Returns early while updates are in progress, so switching modes does not create a second
        // updater.
        if (locationUpdater != null && locationUpdater.getRequestingUpdatesInProgress()) {
            return;
        }

        locationUpdater = new LocationUpdater(this, locationSubscriber, locationClientError);
        locationUpdater.initialize();
    }

    private void stopRequestingPosition() {
        if (locationUpdater != null) {
            locationUpdater.stopLocationUpdates();
        }
    }

    /**
     * Replaces any running state task with one that starts at once, with smart polling enabled on
     * the RepeatableTask. Each tick sends the current or stored position to the state URL.
     */
    public void startRequestingState(long interval, final String booking) {
        if (stateTask != null) {
            stateTask.cancel();
        }

        stateTask = new RepeatableTask(interval, new RepeatableTask.TaskListener() {
            @Override
            public void onTaskUpdate() {
                final Location location = getLocation();
                // With no position the tick posts a type-0 StateError, which stateSubscribers also
                // receive, and skips the request.
                if (!location.hasPosition()) {
                    StateError error = new StateError();
                    error.setType(0);
                    BusProvider.getUIBusInstance().post(error);
                    if (stateTask != null) {
                        stateTask.interval();
                    }
                    return;
                }

                // Recorded before sending, so a failed reply caches this exact position.
                lastSent = location;
                HashMap<String, String> params = new HashMap<>();
                params.put("bearing", location.getBearing() + "");
                params.put("haccuracy", location.getHorizontalAccuracy() + "");
                params.put("altitude", location.getAltitude() + "");
                params.put("speed", location.getSpeed() + "");
                params.put("request_new_polyline", String.valueOf(shouldRequestNewPolyline()));
                // The position goes into the URL as latitude, a comma and longitude, appended
                // straight after the stored base url.
                String stateUrl = url + location.getPosition().getLatString() + "," + location.getPosition().getLonString();
                new StateDynamicUseCase(params, StateDynamicDetailsRepository.getInstance(stateUrl)).execute();
            }

            @Override
            public void onTaskFinished() {
            }
        });
        stateTask.setSmartPolling(true);
        stateTask.startNow();
    }

    /**
     * Decides whether the next state request asks for a new route. No known route gives true, an
     * empty route gives false, and otherwise it checks whether the position lies off the last
     * route.
     */
    private boolean shouldRequestNewPolyline() {
        Location currentLocation = getLocation();
        if (!currentLocation.hasPosition()) {
            return false;
        }

        if (lastPolylineHash == null) {
            return true;
        }

        if (lastPolylineHash.isEmpty()) {
            return false;
        }

        List<LatLng> lastPolyline = PolyUtil.decode(lastPolylineHash);
        LatLng currentCoordinates = new LatLng(currentLocation.getPosition().getLatitude(),
                currentLocation.getPosition().getLongitude());
        // Passes false as the third argument and 50 as the tolerance. A position within that
        // tolerance of the decoded route gives false, so no new route is asked for.
        return !PolyUtil.isLocationOnPath(currentCoordinates, lastPolyline, false, 50);
    }

    /**
     * Replaces any running position task with one that starts at once. Each tick sends the
     * position and checks accepted requests on one tick in seven.
     */
    public void startUpdatePosition(long interval) {
        StatesStatus.getInstance().setLastStates(null);
        if (updatePositionTask != null) {
            updatePositionTask.cancel();
        }

        // Resetting to -1 makes the first tick of the new task check accepted requests.
        timerForAcceptedRequests = -1;
        updatePositionTask = new RepeatableTask(interval, new RepeatableTask.TaskListener() {
            @Override
            public void onTaskUpdate() {
                StatesStatus.getInstance().setLastStates(null);
                final Location location = getLocation();
                UpdatePositionError error;
                if (!location.hasPosition()) {
                    error = new UpdatePositionError();
                    error.setType(0);
                    BusProvider.getUIBusInstance().post(error);
                    if (updatePositionTask != null) {
                        updatePositionTask.interval();
                    }
                    return;
                }

                // With GPS off the tick posts an error named _GPS_CLOSED_ and calls interval()
                // itself. The posted error reaches onUpdatePositionError, which does.
                if (!LocationUtilities.isGpsEnabled(getApplicationContext(), true)) {
                    error = new UpdatePositionError();
                    error.setName("_GPS_CLOSED_");
                    BusProvider.getUIBusInstance().post(error);
                    return;
                }

                lastSent = location;
                HashMap<String, String> params = new HashMap<>();
                params.put("bearing", location.getBearing() + "");
                params.put("speed", location.getSpeed() + "");
                params.put("haccuracy", location.getHorizontalAccuracy() + "");
                params.put("altitude", location.getAltitude() + "");
                new UpdatePositionUseCase(params, location.getPosition().getLatitude(), location.getPosition().getLongitude(),
                        new PositionRepository()).execute();

                // Runs after the position request is sent, in the same tick.
                if (checkForAcceptedRequests()) {
                    new AcceptedRequestsUseCase(RequestsRepository.getInstance()).execute();
                }
            }

            @Override
            public void onTaskFinished() {
            }
        });
        updatePositionTask.setSmartPolling(true);
        updatePositionTask.startNow();
    }

    /**
     * Returns the live location when it has a position; otherwise it builds one from the values
     * saved by storePositionParameters.
     */
    public Location getLocation() {
        if (getCurrentLocation() != null && getCurrentLocation().hasPosition()) {
            return getCurrentLocation();
        }
        // Fall back to the last stored position; its accuracy is inflated so it is never stored back
        Location location = new Location();

        co.ralbelix.common.domain.models.Location.LatLng latLng = new co.ralbelix.common.domain.models.Location.LatLng(
                sharedPrefsUseCase.getDoublePref("latitude"),
                sharedPrefsUseCase.getDoublePref("longtitude"));
        location.setPosition(latLng);
        location.setBearing(sharedPrefsUseCase.getIntPref("bearing"));
        location.setSpeed(sharedPrefsUseCase.getFloatPref("speed"));
        // For example, a stored accuracy of 15 comes back as 10015, which fails the below-10000
        // test in storePositionParameters.
        location.setHorizontalAccuracy(sharedPrefsUseCase.getIntPref("haccuracy") + 10000);
        location.setAltitude(sharedPrefsUseCase.getFloatPref("altitude"));
        return location;
    }

    /**
     * Cancels the task but keeps the reference, so resumeState can restart the same task with
     * startNow.
     */
    public void pauseState() {
        if (stateTask != null) {
            stateTask.cancel();
        }
    }

    public void resumeState() {
        if (stateTask != null) {
            stateTask.startNow();
        }
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    /**
     * Sets driver_actions_revealed when the location is outdated, or when the booking's ETA or
     * distance is positive and no more than its stored minimum. For example, ETA 3 with minimum 5
     * sets it; ETA 0 does not. Once set, it returns at once.
     */
    public void setUIActions() {
        if (sharedPrefsUseCase.getBooleanPref("driver_actions_revealed")) {
            return;
        }

        if (currentLocation != null && currentLocation.isOutdated()) {
            sharedPrefsUseCase.savePref("driver_actions_revealed", true);
        }

        // Reads getState(), so it must run after setState in the state reply handler, which also
        // calls it only when the booking is non-null.
        if (getState().getBooking().getEta() > 0 && getState().getBooking().getEta() <= sharedPrefsUseCase.getIntPref("autoreveal_minimum_eta")) {
            sharedPrefsUseCase.savePref("driver_actions_revealed", true);
        }

        if (getState().getBooking().getDistanceAsMeters() > 0 && getState().getBooking().getDistanceAsMeters() <= sharedPrefsUseCase.getIntPref("autoreveal_minimum_distance")) {
            sharedPrefsUseCase.savePref("driver_actions_revealed", true);
        }
    }

    /**
     * Copies lastSent into a LostLocations entry tagged with the current state's type; timestamps
     * are whole seconds since the epoch.
     */
    private void cacheLocation() {
        if (state != null && !state.getType().equals("notify")) {
            LostLocations loc = new LostLocations();
            loc.setState(state.getType());
            loc.setPosition(lastSent.getPosition());
            loc.setBearing(lastSent.getBearing());
            loc.setSpeed(lastSent.getSpeed());
            loc.sethAccuracy(lastSent.getHorizontalAccuracy());
            loc.setAltitude(lastSent.getAltitude());
            loc.setTimestamp(System.currentTimeMillis() / 1000);
            if (cachedLocations == null) {
                cachedLocations = new ArrayList<>();
            }
            cachedLocations.add(loc);
        }
    }

    /**
     * Merges the given IDs into the stored list, skipping duplicates, then sends an
     * acknowledgement for the first stored ID only; the others wait for later replies.
     */
    public void acknowledgeFailedState(ArrayList<String> ids) {
        saveFailedStateInSP(ids);
        ArrayList<String> listOfAcknowledge = sharedPrefsUseCase.getStringList("acknowledged_failed_states");
        if (!isFailedStateListEmpty()) {
            new AcknowledgeFailedStateUseCase(listOfAcknowledge.get(0), AcknowledgeFailedStateRepository.getInstance()).execute();
        }
    }

    /**
     * Sends the first stored ID again without adding any.
     */
    public void acknowledgeFailedStatesRetry() {
        if (!isFailedStateListEmpty()) {
            ArrayList<String> listOfAcknowledge = sharedPrefsUseCase.getStringList("acknowledged_failed_states");
            new AcknowledgeFailedStateUseCase(listOfAcknowledge.get(0), AcknowledgeFailedStateRepository.getInstance()).execute();
        }
    }

    private void saveFailedStateInSP(ArrayList<String> ids) {
        ArrayList<String> listOfAcknowledge = sharedPrefsUseCase.getStringList("acknowledged_failed_states");

        if (listOfAcknowledge == null) {
            listOfAcknowledge = new ArrayList<>();
        }

        for (String id : ids) {
            if (!listOfAcknowledge.contains(id)) {
                listOfAcknowledge.add(id);
            }
        }
        sharedPrefsUseCase.savePref("acknowledged_failed_states", listOfAcknowledge);
    }

    private boolean isFailedStateListEmpty() {
        return sharedPrefsUseCase.getStringList("acknowledged_failed_states").isEmpty();
    }

    /**
     * Static, so it reports on the list shared by every instance.
     */
    public static boolean hasCachedLocations() {
        return cachedLocations != null && cachedLocations.size() > 0;
    }

    /**
     * Sends the whole list with the given state ID; nothing is removed here, so a failed send
     * leaves it for the next successful reply.
     */
    public static void sendCachedPositions(String id) {
        if (cachedLocations != null && cachedLocations.size() > 0) {
            new SendCachedLocationsUseCase(id, new CachedLocationMapper().transform(cachedLocations), CachedLocationsRepository.getInstance()).execute();
        }
    }

    private void clearCachedLocations() {
        if (cachedLocations != null && cachedLocations.size() > 0) {
            cachedLocations.clear();
        }
    }

    /**
     * Saves the sent position for getLocation to fall back on. The key strings must stay the same
     * as the ones getLocation reads, spelling included.
     */
    private void storePositionParameters() {
        if (lastSent != null && lastSent.hasPosition()) {
            sharedPrefsUseCase.savePref("latitude", lastSent.getPosition().getLatitude());
            sharedPrefsUseCase.savePref("longtitude", lastSent.getPosition().getLongitude());
            sharedPrefsUseCase.savePref("bearing", lastSent.getBearing());
            // Skips the inflated accuracy of a fallback location, so a real stored value is kept.
            if (lastSent.getHorizontalAccuracy() < 10000) {
                sharedPrefsUseCase.savePref("haccuracy", lastSent.getHorizontalAccuracy());
            }
            sharedPrefsUseCase.savePref("altitude", lastSent.getAltitude());
            sharedPrefsUseCase.savePref("speed", lastSent.getSpeed());
        }
    }

    /**
     * The checks short-circuit, so shouldShowDuringNotify, which can save a preference, runs only
     * when the three checks before it are false.
     */
    public boolean statesRequiresAttention(States state) {
        return hasEmptyState(state.getNextActiveState())
                || hasNewPassengerMessages(state.getNextActiveState())
                || hasNewDestination(state.getNextActiveState())
                || shouldShowDuringNotify(state.getNextActiveState())
                || state.getNextBackToBackState().isFailed();
    }

    /**
     * True once a forced foreground has happened and the state has left notify; clearing the flag
     * lets shouldShowDuringNotify force it again.
     */
    public boolean shouldResetForceNotifyStatus(State state) {
        return !state.isNotify() && sharedPrefsUseCase.getBooleanPref("forced_foreground_notify");
    }

    public void resetForceToForegroundFlag() {
        sharedPrefsUseCase.savePref("forced_foreground_notify", false);
    }

    public boolean hasEmptyState(State state) {
        return state.getType().equals("free") || state.getType().equals("failed");
    }

    /**
     * Forces the app forward only when auto-notify is on, the state has just become notify, and no
     * force has happened since the flag was last cleared. It sets the flag as it decides, so a
     * second call gives false.
     */
    public boolean shouldShowDuringNotify(State state) {
        boolean autoNotify = sharedPrefsUseCase.getBooleanPref("auto_notify_enabled");
        boolean newNotify = false;
        if (state.isNotify() && (getState() == null || !getState().isNotify())) {
            newNotify = true;
        }

        boolean alreadyAppearedInForeground = sharedPrefsUseCase.getBooleanPref("forced_foreground_notify");

        boolean shouldForceShowNotify = autoNotify && newNotify && !alreadyAppearedInForeground;
        if (shouldForceShowNotify) {
            sharedPrefsUseCase.savePref("forced_foreground_notify", true);
        }
        return shouldForceShowNotify;
    }

    /**
     * Compares the first passenger message ID with the last one seen; no stored ID or no message
     * ID gives false.
     */
    public boolean hasNewPassengerMessages(State state) {
        if (!state.hasPassengerMessages()) {
            return false;
        }
        SharedPrefsUseCase sharedPrefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        String lastSeenPassengerMessageId = sharedPrefsUseCase.getStringPref("last_passenger_message_seen_id");
        if (lastSeenPassengerMessageId == null || ((Message) state.getPassengerMessages().get(0)).getId() == null) {
            return false;
        } else {
            return !((Message) state.getPassengerMessages().get(0)).getId().equals(lastSeenPassengerMessageId);
        }
    }

    /**
     * True only when the previous booking had no destination and the new one has; without a
     * previous state it is false.
     */
    public boolean hasNewDestination(State state) {
        if (getState() == null) {
            return false;
        }

        if (getState().getBooking() != null && state.getBooking() != null) {
            if (!getState().getBooking().hasDestination() && state.getBooking().hasDestination()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Live location counts in notify, pre-notify or towards states with a latest passenger
     * location, unless the previous state has an affiliate.
     */
    private boolean passengerEnabledLiveLocation(State state) {
        return (state.isNotify() || state.isPreNotify() || state.isTowards())
                && state.hasPassengerLatestLocation() && !(getState() != null && getState().hasAffiliate());
    }

    /**
     * The live_loc_sound flag limits this to one sound; no code here clears it.
     */
    private boolean shouldLiveLocSoundNotifPlay(State state) {
        return passengerEnabledLiveLocation(state) && !sharedPrefsUseCase.getBooleanPref("live_loc_sound");
    }

    private void playLiveLocNotificationSound() {
        SoundUtils.startPlayer(this, "pre_notify", 1);
        sharedPrefsUseCase.savePref("live_loc_sound", true);
    }

    /**
     * Sends a log only when isMinimized differs from the entered_background flag. The flag is
     * updated by the success subscriber, so a failed log is sent again after the next position
     * success. Any exception is printed and dropped.
     */
    private void trackDriversBackgroundActivity() {
        try {
            SharedPrefsUseCase sharedPrefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
            // Only log when the minimized state differs from the last logged one
            if ((DriverApplication.getInstance().isMinimized() && sharedPrefsUseCase.getBooleanPref("entered_background"))
                    || (!DriverApplication.getInstance().isMinimized() && !sharedPrefsUseCase.getBooleanPref("entered_background"))) {
                return;
            }

            Location location = getLocation();
            HashMap<String, String> params = new HashMap<>();
            params.put("background", HelperData.getStringValue(DriverApplication.getInstance().isMinimized()));
            params.put("lat", location.getPosition().getLatString());
            params.put("lng", location.getPosition().getLonString());
            new LogDriverBackgroundUseCase(params, LogDriverBackgroundRepository.getInstance()).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same handlers as in logDriverBackgroundSubscribers, placed on the service object itself.
     */
    @Subscribe
    public void onLogDriverBackgroundSuccess(LogDriverBackgroundSuccess success) {
        sharedPrefsUseCase.savePref("entered_background", DriverApplication.getInstance().isMinimized());
    }

    @Subscribe
    public void onLogDriverBackgroundError(LogDriverBackgroundError e) {
    }

    /**
     * Gives true on the first tick after a reset and then on every seventh tick. From 0, the next
     * six ticks raise the counter to 6 and return false, and the seventh sees 6, resets it and
     * returns true.
     */
    private boolean checkForAcceptedRequests() {
        if (timerForAcceptedRequests == -1 || timerForAcceptedRequests >= 6) {
            timerForAcceptedRequests = 0;
            return true;
        }

        timerForAcceptedRequests++;
        return false;
    }

    /**
     * Each register and unregister call catches exceptions, so a repeated or unmatched call from a
     * mode switch or onDestroy cannot stop the service.
     */
    void registerStateSubscribers() {
        try {
            BusProvider.getUIBusInstance().register(stateSubscribers);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void registerUpdatePositionSubscribers() {
        try {
            BusProvider.getUIBusInstance().register(updatePositionSubscribers);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void registerLogDriverBackgroundSubscribers() {
        try {
            BusProvider.getUIBusInstance().register(logDriverBackgroundSubscribers);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void registerCachedLocationSubscribers() {
        try {
            BusProvider.getUIBusInstance().register(cachedLocationSubscribers);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void unregisterStateSubscribers() {
        try {
            BusProvider.getUIBusInstance().unregister(stateSubscribers);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void unregisterUpdatePositionSubscribers() {
        try {
            BusProvider.getUIBusInstance().unregister(updatePositionSubscribers);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void unregisterLogDriverBackgroundSubscribers() {
        try {
            BusProvider.getUIBusInstance().unregister(logDriverBackgroundSubscribers);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void unregisterCachedLocationSubscribers() {
        try {
            BusProvider.getUIBusInstance().unregister(cachedLocationSubscribers);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * These map the intent's request type to the branches in startFrom, using the REQUEST_TYPE
     * constants.
     */
    public boolean requestPauseState(int type) {
        return type == REQUEST_TYPE_PAUSE_STATE;
    }

    public boolean requestResumeState(int type) {
        return type == REQUEST_TYPE_RESUME_STATE;
    }

    public boolean requestedState(int type) {
        return type == REQUEST_TYPE_STATE;
    }

    public boolean requestedUpdatePosition(int type) {
        return type == REQUEST_TYPE_UPDATE_POSITION;
    }
}
