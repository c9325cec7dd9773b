/*
 * Runs the driver's home screen: it takes calls from DefaultScreen, listens for Otto bus events,
 * reads and writes shared-preference flags, and tells the screen what to show. initialize
 * registers on the bus, builds the tabs and requests the account. Unless the stored "blocked" flag
 * is set, it also starts surge polling, location tracking and the position service. Each account
 * response runs an ordered chain of interceptor checks that can block the driver or open a
 * required screen. isAvailable reads only the "available" preference, and status changes go out as
 * use cases and return as ChangeStatusResponse or ChangeStatusError events that start or stop the
 * position, socket and queue work. Queue handling is passed to BeatQueueDelegate, and the nested
 * Input says which tab or incoming request the screen opened with.
 */
package co.ralbelix.driver.presentation.presenters;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.annotation.NonNull;

import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.interactors.SharedPrefsUseCase;
import co.ralbelix.common.domain.models.HeatmapsSettings;
import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.Location.Location;
import co.ralbelix.common.domain.models.errors.Error;
import co.ralbelix.common.presentation.components.navigation.Navigator;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.common.presentation.utils.DeepLinkHandler;
import co.ralbelix.common.presentation.utils.FutureTask;
import co.ralbelix.common.presentation.utils.RepeatableTask;
import co.ralbelix.common.presentation.utils.SoundUtils;
import co.ralbelix.common.presentation.utils.location.LocationClientError;
import co.ralbelix.common.presentation.utils.location.LocationUpdater;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Account.AccountRepository;
import co.ralbelix.driver.data.repository.AvatarDialogSkipRepository;
import co.ralbelix.driver.data.repository.ReadBlogRepository;
import co.ralbelix.driver.data.repository.Requests.RequestsRepository;
import co.ralbelix.driver.data.repository.Resources.ResourcesRepository;
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.data.repository.StatusRepository;
import co.ralbelix.driver.data.repository.SurgesRepository;
import co.ralbelix.driver.data.repository_cached.account.BonusesSettingsDataStatic;
import co.ralbelix.driver.data.repository_cached.account.DriverMenuDataStatic;
import co.ralbelix.driver.data.repository_cached.account.OptServicesDataStatic;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.domain.interactors.Account.UpdateAccountUseCase;
import co.ralbelix.driver.domain.interactors.AddAvatarDialogSkipUseCase;
import co.ralbelix.driver.domain.interactors.ChangeStatusUseCase;
import co.ralbelix.driver.domain.interactors.GetSurgesUseCase;
import co.ralbelix.driver.domain.interactors.ReadBlogUseCase;
import co.ralbelix.driver.domain.interactors.Requests.WithdrawAcceptedRequestsUseCase;
import co.ralbelix.driver.domain.interactors.Resources.HeatmapsZonesUseCase;
import co.ralbelix.driver.domain.interactors.Socket.SocketUseCase;
import co.ralbelix.driver.domain.models.Account.AccountResponse;
import co.ralbelix.driver.domain.models.Account.BlockStatus;
import co.ralbelix.driver.domain.models.Account.OptService;
import co.ralbelix.driver.domain.models.Account.UpdateAccount;
import co.ralbelix.driver.domain.models.BeatQueue;
import co.ralbelix.driver.domain.models.ChangeStatusResponse;
import co.ralbelix.driver.domain.models.CustomEvent.CustomEventChangeStatus;
import co.ralbelix.driver.domain.models.CustomEvent.CustomEventExitApp;
import co.ralbelix.driver.domain.models.CustomEvent.CustomEventNightModeChange;
import co.ralbelix.driver.domain.models.CustomEvent.CustomEventUpdatePresenter;
import co.ralbelix.driver.domain.models.FirebaseAnalyticsEvents;
import co.ralbelix.driver.domain.models.Interceptors;
import co.ralbelix.driver.domain.models.OAuth.SuccessReLoginEvent;
import co.ralbelix.driver.domain.models.RequestsHandler;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.domain.models.StatesStatus;
import co.ralbelix.driver.domain.models.UpdatePositionResponse;
import co.ralbelix.driver.domain.models.Vehicle;
import co.ralbelix.driver.domain.models.badges.GetBadgesResponse;
import co.ralbelix.driver.domain.models.errors.ChangeStatusError;
import co.ralbelix.driver.domain.models.errors.GetSurgesError;
import co.ralbelix.driver.domain.models.errors.HeatmapsError;
import co.ralbelix.driver.domain.models.errors.UpdateAccountError;
import co.ralbelix.driver.domain.models.errors.UpdatePositionError;
import co.ralbelix.driver.domain.models.errors.WithdrawAcceptedRequestsError;
import co.ralbelix.driver.domain.models.heatmaps.ZoneWithSurge;
import co.ralbelix.driver.domain.models.request.RequestExpired;
import co.ralbelix.driver.domain.models.request.RequestLost;
import co.ralbelix.driver.domain.models.successes.Requests.AcceptedRequestsResponse;
import co.ralbelix.driver.domain.models.successes.Requests.WithdrawAcceptedCalls;
import co.ralbelix.driver.domain.models.surges.SurgesWithZones;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.components.services.DriverService;
import co.ralbelix.driver.presentation.components.services.SocketService;
import co.ralbelix.driver.presentation.screens.DefaultScreen;
import co.ralbelix.driver.presentation.utils.AcceptedRequestsManager;
import co.ralbelix.driver.presentation.utils.BeatQueueDelegate;
import co.ralbelix.driver.presentation.utils.DeepLinkProcessor;
import co.ralbelix.driver.presentation.utils.FormatUtils;
import co.ralbelix.driver.presentation.utils.NightModeDelegate;
import co.ralbelix.driver.presentation.utils.Values;

import com.leanplum.Leanplum;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DefaultPresenter extends BasePresenter implements Presenter {

    /**
     * Tab ids used as the keys setUpTabs passes to createTabs and as the values compared with
     * getActiveTab and onTabSelected; setUpTabs inserts them in the order 0, 2, 3, 1.
     */
    public static final int TAB_STATUS = 0;
    public static final int TAB_REFERRALS = 1;
    public static final int TAB_EARNINGS = 2;
    public static final int TAB_BONUSES = 3;

    /**
     * Passed as the last argument of navigateToInternalWebView in navigateToSurge, so that
     * navigation carries a code of its own.
     */
    public static final int REQUEST_CODE_SURGE = 100;

    /**
     * Names set on ChangeStatusErrors that are built locally when the device check fails before
     * any request is sent; they are posted on the UI bus, so onChangeStatusError handles them like
     * a server reply.
     */
    private static final String ERROR_NAME_GPS_CLOSED = "_ERROR_GPS_IS_CLOSED_";
    private static final String ERROR_NAME_INVALID_COORDINATES = "_ERROR_GPS_HAS_NO_COORDINATES_";

    /**
     * Surge polling period in seconds; initializeSurgeTask multiplies it by 1000, so 120 becomes
     * 120000 ms.
     */
    private static final int INTERVAL_SURGE_TASK = 120;

    /**
     * Picked by getDefaultZoomLevel: 13.5 (a wider view) when "heatmaps_enabled" is set, 16
     * otherwise.
     */
    private static final float ZOOM_LEVEL_WITH_SURGE = 13.5f;
    private static final float ZOOM_LEVEL_WITHOUT_SURGE = 16;

    public static final String BLOCKED_FOR_PAYMENT_ERROR = "_DRIVER_PAYMENT_ERROR_";
    /**
     * Block types that initBlockStatusTasks compares with BlockStatus.getType() to open the avatar
     * or SOAT screen instead of the blocked views.
     */
    public static final String BLOCKED_FOR_AVATAR_SKIPPED = "_DRIVER_BLOCKED_AVATAR_SKIPPED_ERROR_";
    public static final String BLOCKED_FOR_SOAT_REJECTED = "_DRIVER_BLOCKED_SOAT_REJECTED_ERROR_";

    private DefaultScreen screen;

    private RequestsHandler requestsHandler;

    private AcceptedRequestsManager requestsManager;

    private Navigator navigator;

    /**
     * Set only by logoutChecksAndActions and cleared by onChangeStatusError; while true, the
     * withdraw and status-change success handlers call logoutChecksAndActions again instead of
     * ending normally.
     */
    private boolean forceExit = false;

    /**
     * Retries used so far for a network-failed withdraw-all; reset to 0 on success, after the last
     * retry, and on a non-network error that carries a message.
     */
    private int counterWithdrawAll = 0;

    /**
     * Last live fix, created on the first location and then overwritten in place; while null,
     * getDriverPosition builds a position from preferences instead.
     */
    private Location driverPosition;

    /**
     * Becomes true in mapReady and is never reset; setViewsTopPadding applies padding to the map
     * only after this.
     */
    private boolean onMapReady = false;

    private RepeatableTask surgesTask;

    /**
     * The very list received in the last surge response; drawPolygons compares against it to skip
     * a redraw, and cancelSurgeTaskAndClearSurges empties it.
     */
    private List<ZoneWithSurge> surges;

    /**
     * -1 means no padding has been reported yet; mapReady and setViewsTopPadding test for that
     * value before they touch the map.
     */
    private int viewsTopPadding = -1;

    /**
     * Non-null only between startLocationService and stopLocationService; the null check is what
     * keeps a second updater from starting.
     */
    private LocationUpdater locationUpdater;

    /**
     * While false, each location fix moves the map camera to the driver; an incoming request sets
     * it true, and centering or a status change sets it false.
     */
    private boolean driverInteractedWithMap = false;
    /**
     * Ensures the update-avatar dialog opens at most once for each presenter instance, even though
     * checkInterceptors runs on every account response.
     */
    private boolean hasSeenAvatarDialog;

    /**
     * Remembers that the surge page was opened, so showCorrectScreenAfterRequest can reopen it
     * when a request ends without accepted rides.
     */
    private boolean surgeOpened;

    /**
     * The presenter's own flag for the cancelled message, checked together with the screen's flag
     * so the message is not dispatched twice before the screen reports it showing.
     */
    private boolean isCancelMessageShowing = false;

    /**
     * Count of consecutive network failures from position updates, capped at 6 by
     * countNetworkErrorTries; 6 is the point where the network error panel appears.
     */
    private int networkErrorTries = 0;

    /**
     * Set by handleInput; mapReady, updateSurgeMarkersVisibility and sendFirstTimeLeanplumStates
     * all read it, so they depend on initialize having run.
     */
    private Input input;

    /**
     * Ride state from the previous screen, kept by handlePreviousState only for fare or
     * cancel-type outcomes; resume uses it to show the rating or cancelled modal, and it is
     * cleared once handled.
     */
    private State previousState;

    /**
     * Created only by initializeBeatQueue; every queue call checks it for null, so queue actions
     * do nothing until the queue feature has been set up.
     */
    private BeatQueueDelegate beatQueueDelegate;

    /**
     * Badge visibility by tab id, written by showBadgeFor and hideBadgeFor and replayed by
     * showBadges after the tabs are rebuilt.
     */
    private HashMap<Integer, Boolean> visibleBadges = new HashMap<>();

    /**
     * Last AccountResponse from the bus; null until the first one arrives, and the interceptor,
     * block-status and marker helpers read through it.
     */
    private AccountResponse account;


    /**
     * Scratch flags for one run of checkInterceptors; each branch that stops the chain replaces it
     * with a fresh instance, so no result carries over to the next account response.
     */
    private Interceptors interceptors;

    /**
     * Adapter that LocationUpdater calls with each fix; it forwards to onLocationResponse and
     * returns Unit because the callback type is a Kotlin function.
     */
    private Function1<Location, kotlin.Unit> locationCallback = new Function1<Location, kotlin.Unit>() {
        @Override
        public Unit invoke(Location location) {
            onLocationResponse(location);
            return kotlin.Unit.INSTANCE;
        }
    };
    private Function1<LocationClientError, kotlin.Unit> errorCallback = new Function1<LocationClientError, kotlin.Unit>() {
        @Override
        public Unit invoke(LocationClientError locationClientError) {
            // TODO handle Location Errors
            return kotlin.Unit.INSTANCE;
        }
    };

    public DefaultPresenter(DefaultScreen screen, RequestsHandler requestsHandler,
                            AcceptedRequestsManager requestsManager, Navigator navigator) {
        this.screen = screen;
        this.requestsHandler = requestsHandler;
        this.requestsManager = requestsManager;
        this.navigator = navigator;
    }

    public void initialize(Input input) {
        register();
        registerStateListener();
        setUpTabs();
        StatesStatus.getInstance().setLastStates(null);
        getAccount();
        checkNotifications();
        resetSoundNotificationFlag();
        initializeSurgeTask();

        // A blocked driver gets no surge polling, availability views or position service here;
        // those start again only after the block is lifted through the interceptor chain and
        // refreshAccount.
        if (!getSharedPreferencesBoolean("blocked")) {
            startSurgeTask(false);
            initAvailabilityViews();
            updatePositionService();
        }

        // The queue delegate is built only when the queues feature and an opted-in service are
        // both present.
        if (shouldInitializeBeatQueue()) {
            initializeBeatQueue();
        }

        // With an incoming request the accepted-requests ribbon is left alone; otherwise the
        // ribbon, surge option and counter are brought in line with requestsManager.
        if (!input.hasIncomingRequest) {
            setAcceptedRequestsUI();
        }

        handleInput(input);

        checkForDeepLink();

        sendFirstTimeLeanplumStates();
    }

    /**
     * Deep links are handled only when the driver is not blocked; the anonymous handler covers the
     * balance, email, blog and surge destinations, and DeepLinkProcessor routes any others through
     * the navigator.
     */
    private void checkForDeepLink() {
        if (!getSharedPreferencesBoolean("blocked")) {
            DeepLinkProcessor.CustomDeepLinkHandler customDeepLinkHandler = new DeepLinkProcessor.CustomDeepLinkHandler() {
                @Override
                public void onBalance() {
                    analyticsFirebaseSendEvent(FirebaseAnalyticsEvents.BALANCE_SEEN_FROM_PUSH);

                    // The "show_native_my_balance" flag chooses between the native balance screen
                    // and the account-history web view.
                    if (getSharedPreferencesBoolean("show_native_my_balance")) {
                        getNavigator().navigateToMyBalance(screen.getScreenContext());
                    } else {
                        getNavigator().navigateToAccountHistoryWebView(screen.getScreenContext());
                    }
                }

                @Override
                public void onChangeEmail() {

                    // An account that is not loaded yet, or a null or empty email, is replaced by
                    // the no-email label.
                    String email = account != null ? account.getAccount().getEmail() : null;
                    if (email == null || email.isEmpty()) {
                        email = getString(R.string.profileNoEmailKey);
                    }

                    getNavigator().navigateToChangeEmail(screen.getScreenContext(), email, 0);
                }

                @Override
                public void onBlog() {
                    // navigator.blogUrl chooses between the menu URL and the landing URL; a null
                    // result is treated as having no connection, and the no-internet label is
                    // shown.
                    String defaultBlogUrl = getSharedPreferencesString("blog_menu_url");
                    String blogUrlFromLanding = getSharedPreferencesString("tips");

                    String blogUrl = navigator.blogUrl(defaultBlogUrl, blogUrlFromLanding);

                    if (blogUrl == null) {
                        onBlogClickedWithoutUrl();
                    } else {
                        onBlogClickedWithUrl(blogUrl);
                    }
                }

                private void onBlogClickedWithoutUrl() {
                    Error error = new Error();
                    error.setMessage(getString(R.string.nointernet_label));
                    screen.showSimpleError(error);
                }

                private void onBlogClickedWithUrl(String blogUrl) {
                    navigator.navigateToInternalWebView(screen.getScreenContext(), blogUrl, getString(R.string.blogKey));
                    // The blog visit is recorded only when a URL was found and the web view was
                    // opened.
                    executeUseCase(new ReadBlogUseCase(ReadBlogRepository.getInstance()));
                }

                @Override
                public void onSurge() {
                    navigateToSurge();
                }

            };
            DeepLinkProcessor deepLinkProcessor = new DeepLinkProcessor(screen.getScreenContext(), getNavigator(), customDeepLinkHandler);
            DeepLinkHandler.INSTANCE.executeDeepLinkAction(deepLinkProcessor);
        }
    }

    /**
     * Both conditions must hold: the "queues_enabled" preference and at least one opted-in
     * service.
     */
    private boolean shouldInitializeBeatQueue() {
        return isHotelReadyDriver() && getSharedPreferencesBoolean("queues_enabled");
    }

    private void initializeBeatQueue() {
        // Any earlier delegate's task is ended first, so calling this again never leaves two queue
        // tasks running.
        terminateQueueAvailability();
        beatQueueDelegate = new BeatQueueDelegate(screen, this, AcceptedRequestsManager.INSTANCE);
        beatQueueDelegate.initialize();
    }

    /**
     * Returns true as soon as any opted-in service is found; with no cached services, or none
     * opted in, it returns false.
     */
    private boolean isHotelReadyDriver() {
        OptServicesDataStatic dataStatic = OptServicesDataStatic.getInstance();
        if (!dataStatic.hasOptServices()) {
            return false;
        }

        for (OptService optService : dataStatic.getOptServices()) {
            if (optService.isBusiOptedIn()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Built once during initialize and reused by startSurgeTask; each tick sends the stored
     * heatmap zones version so the server can compare it with its own.
     */
    private void initializeSurgeTask() {
        surgesTask = new RepeatableTask(INTERVAL_SURGE_TASK * 1000L, new RepeatableTask.TaskListenerAdapter() {
            @Override
            public void onTaskUpdate() {
                super.onTaskUpdate();
                HashMap<String, String> map = new HashMap<>();
                map.put("last_heatmap_version_datetime", getSharedPreferencesString("last_heatmap_zones_version_datetime"));
                // Run with execute() directly, not with executeUseCase; the reply still comes back
                // as SurgesWithZones or GetSurgesError on the bus.
                new GetSurgesUseCase(map, SurgesRepository.getInstance()).execute();
            }

            @Override
            public void onTaskFinished() {
                super.onTaskFinished();
            }
        });
        surgesTask.setSmartPolling(true);
    }

    /**
     * Does nothing while "heatmaps_enabled" is false; otherwise it cancels the current run and
     * clears the surges before starting again, either at once or after a delay.
     */
    private void startSurgeTask(boolean withDelay) {
        if (!getSharedPreferencesBoolean("heatmaps_enabled")) return;
        // Side effect: cancelSurgeTaskAndClearSurges also stops the queue task with isLogout true,
        // so every surge restart stops queue polling when a delegate exists.
        cancelSurgeTaskAndClearSurges();
        if (withDelay) {
            surgesTask.startWithDelay();
        } else {
            surgesTask.startNow();
        }
    }

    private void initAvailabilityViews() {
        if (isAvailable()) {
            screen.setAvailableUIForStatus();
        } else {
            screen.setUnavailableUIForStatus();
        }
    }

    public void setAvailableUIForTabLayout() {
        if (isNightModeNowActive()) {
            screen.setDarkStyleOnBeatTablayout();
        } else {
            screen.setLightStyleOnBeatTablayout();
        }
    }

    /**
     * A new NightModeDelegate is built on each call, keyed by the screen's class name, so the
     * answer reflects the current setting every time.
     */
    public boolean isNightModeNowActive() {
        NightModeDelegate delegate = new NightModeDelegate(screen.getScreenContext(), screen.getClass().getName());
        return delegate.isNightModeNowActive();
    }

    /**
     * Error panels are checked only while available; unavailableActions clears them through
     * clearNotifications.
     */
    private void checkNotifications() {
        if (isAvailable()) {
            checkNetworkNotification();
            checkGPSNotification();
        }
    }

    /**
     * Sends the "Available" state to Leanplum only on a first-time input when the driver is
     * already available.
     */
    private void sendFirstTimeLeanplumStates() {
        if (this.input.isFirstTime() && isAvailable()) {
            leanplumAdvanceToState("Available");
        }
    }

    /**
     * Used when the screen was opened with a previous ride state; the normal initialize runs
     * first, and the state is then kept for resume to act on.
     */
    public void initialize(Input input, @NonNull State previousState) {
        initialize(input);
        handlePreviousState(previousState);
    }

    /**
     * Panel 0 is the network error and panel 1 is the GPS error; the retry counter is reset too,
     * so the network panel does not return at once after the driver becomes available again.
     */
    private void clearNotifications() {
        resetNetworkErrorTries();
        screen.clearSelectedErrorPanel(1);
        screen.clearSelectedErrorPanel(0);
    }

    private void resetNetworkErrorTries() {
        networkErrorTries = 0;
    }

    /**
     * Shows the GPS panel (index 1) when the current position is outdated and hides it when the
     * position is fresh, touching the screen only when its state actually changes.
     */
    private void checkGPSNotification() {
        if (getDriverPosition().isOutdated()) {
            if (!screen.getErrorStatus(1)) {
                screen.showSelectedErrorPanel(1);
            }
        } else {
            if (screen.getErrorStatus(1)) {
                screen.clearSelectedErrorPanel(1);
            }
        }
    }

    /**
     * Example: after six network-type position errors the counter is 6 and panel 0 opens, through
     * forceAnimateInternetError if the GPS panel is already up; a success resets the counter, and
     * the panel closes by the same two routes.
     */
    private void checkNetworkNotification() {
        if (networkErrorTries >= 6) {
            if (!screen.getErrorStatus(0)) {
                if (screen.getErrorStatus(1)) {
                    screen.forceAnimateInternetError(0);
                } else {
                    screen.showSelectedErrorPanel(0);
                }
            }
        } else {
            if (screen.getErrorStatus(0)) {
                if (screen.getErrorStatus(1)) {
                    screen.forceHideAnimationErrorPanel(0);
                } else {
                    screen.clearSelectedErrorPanel(0);
                }
            }
        }
    }

    /**
     * Capped at 6, so any failure past the threshold leaves the value at 6.
     */
    private void countNetworkErrorTries() {
        if (networkErrorTries < 6) {
            networkErrorTries++;
        }
    }

    public void handleLocationResponse(Location location) {
        setDriverPosition(location);
    }

    /**
     * Copies into one Location object instead of keeping the caller's instance, so references
     * taken earlier still see the latest fix.
     */
    public void setDriverPosition(Location location) {
        if (driverPosition == null) {
            driverPosition = new Location(true);
        }
        driverPosition.copyFrom(location);
    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    /**
     * Only one modal path runs: accepted requests dismiss any rating or cancel message and drop
     * the previous state, otherwise the cancelled message comes before the passenger rating. Queue
     * status is always checked last.
     */
    @Override
    public void resume() {
        checkNotifications();

        if (hasAcceptedRequests()) {
            screen.closeMenu();
            dismissRatingModal();
            dismissPassCancelledMessage();
            clearPreviousState();
        } else if (shouldShowPassengerCancelled()) {
            dispatchDisplayPassengerCancelled();
        } else if (shouldShowPassengerRating()) {
            dispatchDisplayRating(previousState);
        }

        checkQueueAvailabilityStatus();
    }

    private boolean shouldShowPassengerRating() {
        return previousState != null && previousState.isFare();
    }

    /**
     * Checks run in priority order and each stops the rest: reset the queue feature when it is
     * off, restore a fake ride, restore a saved queue status, and only then start or stop polling
     * by availability.
     */
    private void checkQueueAvailabilityStatus() {
        if (checkResetQueuesFeature()) return;

        if (handledFakeRide()) return;

        if (handledRestoreQueueStatus()) return;

        if (isAvailable()) {
            startBeatQueueAvailabilityRequest();
        } else {
            checkAndStopBeatQueueAvailabilityRequest(false);
        }
    }

    /**
     * When "fake_ride_active" is set, the delegate is created if needed and asked to restore that
     * ride instead of the normal queue polling.
     */
    private boolean handledFakeRide() {
        boolean hasFakeRide = getSharedPreferencesBoolean("fake_ride_active");

        if (!hasFakeRide) return false;

        if (beatQueueDelegate == null) {
            initializeBeatQueue();
        }

        beatQueueDelegate.restoreFakeRide();
        return true;
    }

    /**
     * Both stored strings must be non-empty; an empty default for either means there is no saved
     * queue to restore.
     */
    private boolean handledRestoreQueueStatus() {
        String activeQueueName = getSharedPreferencesString("active_queue", "");
        String activeQueueStatus = getSharedPreferencesString("active_queue_status", "");

        if (activeQueueName.isEmpty() || activeQueueStatus.isEmpty()) return false;

        if (beatQueueDelegate == null) {
            initializeBeatQueue();
        }

        beatQueueDelegate.restoreQueueStatus(activeQueueName, activeQueueStatus);
        return true;
    }

    /**
     * With the feature unavailable, the stored queue name, status and fake-ride flag are wiped and
     * the queue task is stopped unconditionally, and true ends checkQueueAvailabilityStatus.
     */
    private boolean checkResetQueuesFeature() {

        if (getSharedPreferencesBoolean("queues_enabled") && isHotelReadyDriver()) {
            return false;
        }

        storeSharedPreferences("active_queue", "");
        storeSharedPreferences("active_queue_status", "");
        storeSharedPreferences("fake_ride_active", false);
        checkAndStopBeatQueueAvailabilityRequest(true);
        return true;
    }

    @Override
    public void pause() {
        dismissRatingModal();
    }

    /**
     * Stops surge and queue work before unregistering from the bus, then stops location updates
     * and clears the request and the queue sound on the screen.
     */
    @Override
    public void destroy() {
        cancelSurgeTaskAndClearSurges();
        terminateQueueAvailability();
        unregister();
        unregisterStateListener();
        stopLocationService();
        screen.destroyRequest();
        screen.stopQueueAlertSound();
    }

    private void terminateQueueAvailability() {
        if (beatQueueDelegate != null) {
            beatQueueDelegate.terminateBeatQueueTask();
        }
    }

    /**
     * Safe before initializeSurgeTask has run thanks to the null checks; it also stops the queue
     * task as if on logout.
     */
    public void cancelSurgeTaskAndClearSurges() {
        if (surgesTask != null) {
            this.surgesTask.cancel();
        }
        if (surges != null) {
            surges.clear();
        }

        checkAndStopBeatQueueAvailabilityRequest(true);
    }

    public void onMenuClicked() {
        screen.openMenu();
    }

    /**
     * Polygons are redrawn only when the zones list changed, and interval() is called on the surge
     * task after each reply.
     */
    @Subscribe
    public void onGetSurgesResponse(SurgesWithZones response) {
        List<ZoneWithSurge> surgesWithZones = response.getSurgesWithZones();
        drawPolygons(surgesWithZones);
        surgesTask.interval();
    }

    /**
     * A wrong-database error means the local zones are stale: polling stops and fresh heatmap
     * zones are requested with the stored version; any other error is handled through interval().
     */
    @Subscribe
    public void onGetSurgesError(GetSurgesError error) {
        if (error.hasWrongDatabaseError()) {
            cancelSurgeTaskAndClearSurges();

            HashMap<String, String> map = new HashMap<>();
            map.put("last_heatmap_version_datetime", getSharedPreferencesString("last_heatmap_zones_version_datetime"));
            executeUseCase(new HeatmapsZonesUseCase(map, ResourcesRepository.getInstance()));
        } else {
            surgesTask.interval();
        }
    }

    /**
     * The new version and switch are stored before startSurgeTask, which returns at once when the
     * switch came back off.
     */
    @Subscribe
    public void onHeatmapsZonesResponse(HeatmapsSettings settings) {
        storeSharedPreferences("last_heatmap_zones_version_datetime", settings.getLastVersionCode());
        storeSharedPreferences("heatmaps_enabled", settings.isHeatmapsSwitchOn());
        startSurgeTask(false);
    }

    /**
     * On failure polling restarts with a delay instead of at once.
     */
    @Subscribe
    public void onHeatmapsZonesError(HeatmapsError error) {
        startSurgeTask(true);
    }

    /**
     * Equal lists skip the redraw; otherwise every "surge" polygon is removed and one is added for
     * each zone, and the marker visibility is refreshed for the current input.
     */
    private void drawPolygons(List<ZoneWithSurge> surgesWithZones) {
        if (surges != null && surges.equals(surgesWithZones)) {
            return;
        }

        this.surges = surgesWithZones;
        screen.clearPolygons("surge");
        for (ZoneWithSurge zoneWithSurge : surgesWithZones) {
            screen.addPolygon(zoneWithSurge);
        }
        updateSurgeMarkersVisibility();
    }


    /**
     * Order of back handling: blocking modals take the press, then the queue delegate may consume
     * it, then the menu closes, and only then does the screen handle it.
     */
    public void backPressed() {
        //force user to click on btn
        if (screen.isRatingModalShowing() || screen.isCancelMessageShowing()) {
            return;
        }

        if (beatQueueDelegate != null && beatQueueDelegate.handleOnBackPressed()) {
            return;
        }

        if (screen.isMenuOpened()) {
            screen.closeMenu();
        } else {
            screen.handleBackPressed();
        }
    }

    /**
     * The flag is set before navigating so showCorrectScreenAfterRequest can reopen the surge page
     * later.
     */
    public void onSurgeClicked() {
        surgeOpened = true;
        navigateToSurge();
    }

    /**
     * Nothing happens when the driver menu has no dynamic-pricing URL; the stored "Token"
     * preference goes to the web view with the request code.
     */
    private void navigateToSurge() {
        String dynamicPricingUrl = DriverMenuDataStatic.getInstance().getDriverMenu().getDriverDynamicPricingUrl();
        if (dynamicPricingUrl != null && !dynamicPricingUrl.isEmpty()) {
            navigator.navigateToInternalWebView(screen.getScreenContext(), dynamicPricingUrl, null, getSharedPreferencesString("Token"), null, null, REQUEST_CODE_SURGE);
        }
    }


    /**
     * The surge option is shown only when the account is loaded, the pricing URL is non-empty, the
     * account has no block type and there are no accepted requests.
     */
    public void checkForSurge() {
        if (getAccountResponse() != null) {
            String url = getAccountResponse().getDriverMenu().getDriverDynamicPricingUrl();
            screen.surgeOption(url != null && !url.isEmpty() && !getBlockStatus().hasType() && !hasAcceptedRequests());
        } else {
            screen.surgeOption(false);
        }
    }

    public void getAccount() {
        executeUseCase(new AccountUseCase(AccountRepository.INSTANCE));
    }


    public AccountResponse getAccountResponse() {
        return account;
    }

    /**
     * Requires account to be loaded; every caller reaches it after an account response or after
     * checking getAccountResponse.
     */
    private BlockStatus getBlockStatus() {
        return getAccountResponse().getAccount().getPropertyBlockStatus();
    }


    private void setAccount(AccountResponse account) {
        this.account = account;
    }

    // user clicks button
    public void changeStatus(boolean byUser) {
        // With accepted requests the status cannot change. Off the status tab, an unavailable
        // driver gets an animation back to status instead of a request. Every other case sends a
        // change-status request after the GPS and coordinate checks.
        if (hasAcceptedRequests()) {
            return;
        }

        screen.enableAnimProtector();

        if (!isOnStatus() && !isAvailable()) {
            changeAvailabilityWhenNotInStatus(byUser);
        } else {
            // Tabs are disabled and loading is shown before the checks, because a failed check
            // posts a ChangeStatusError whose handler enables them again.
            screen.disableTabs();
            screen.showLoading();

            if (handleGPSClosed() || handleInvalidCoordinates()) {
                return;
            }

            // Going from available to unavailable stops the socket before the request;
            // onChangeStatusError restarts it in its general branch if the driver is still
            // available.
            if (isAvailable()) {
                stopSocketService();
            }
            executeChangeStatusUseCase(byUser);
        }
    }

    /**
     * Counts as closed when either the GPS or the network provider is off; the error goes to the
     * bus instead of the screen so that one handler deals with it.
     */
    private boolean handleGPSClosed() {
        if (isGPSClosed()) {
            ChangeStatusError error = new ChangeStatusError();
            error.setName(ERROR_NAME_GPS_CLOSED);
            getBusInstance().post(error);
            return true;
        }

        return false;
    }

    /**
     * A null position passes this check; only a position that reports no coordinates is rejected.
     */
    private boolean handleInvalidCoordinates() {
        LatLng pos = getDriverPosition().getPosition();

        if (pos != null && pos.hasNoCoordinates()) {
            ChangeStatusError error = new ChangeStatusError();
            error.setName(ERROR_NAME_INVALID_COORDINATES);
            getBusInstance().post(error);
            return true;
        }

        return false;
    }

    /**
     * Sends the current latitude and longitude, plus reason "user_action" only for status changes
     * the driver started.
     */
    private void executeChangeStatusUseCase(boolean byUser) {
        LatLng position = getDriverPosition().getPosition();
        HashMap<String, String> map = new HashMap<>();

        map.put("lat", position.getLatString());
        map.put("lng", position.getLonString());

        if (byUser) {
            map.put("reason", "user_action");
        }

        // The requested availability is the opposite of the stored one, for example stored true
        // sends false.
        executeUseCase(new ChangeStatusUseCase(!isAvailable(), map, StatusRepository.getInstance()));
    }


    public void openGPSSettings() {
        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        screen.getScreenContext().startActivity(i);
    }


    /**
     * Off the status tab the ribbon is shown or hidden by accepted count; the counter label is
     * then always updated, and its singular string is chosen when exactly one request is accepted.
     */
    private void setAcceptedRequestsUI() {
        if (!isOnStatus()) {
            if (hasAcceptedRequests()) {
                screen.showAcceptedRequestsRibbon();
                screen.surgeOption(false);
            } else {
                screen.hideAcceptedRequests();
            }
        }

        checkForSurge();

        screen.updateAcceptedRequests(FormatUtils.formatIntegerTwoDigits(requestsManager.getAcceptedRequestsNumber()), requestsManager
                .hasOneAccepted() ? R.string.requestSuccessToast : R.string.claimedRidesKey);
    }

    /**
     * Never null: without a live fix it returns a new Location built from the stored preference
     * values each time.
     */
    @NonNull
    private Location getDriverPosition() {
        return (driverPosition != null) ? driverPosition : getLastFromPrefs();
    }

    /**
     * Rebuilds the last stored fix from separate preference keys; the key names must match the
     * ones the writer uses, or the values read back as defaults.
     */
    private Location getLastFromPrefs() {
        Location location = new Location(true);
        location.setPosition(new LatLng(
                getSharedPreferencesDouble("latitude"),
                getSharedPreferencesDouble("longtitude")));
        location.setSpeed(getSharedPreferencesFloat("speed"));
        location.setBearing(getSharedPreferencesInt("bearing"));
        location.setAltitude(getSharedPreferencesFloat("altitude"));
        return location;
    }


    public void clickedRejectAll() {
        executeUseCase(new WithdrawAcceptedRequestsUseCase(RequestsRepository.getInstance()));
    }

    private void setForceExit(boolean forceExit) {
        this.forceExit = forceExit;
    }

    /**
     * Location tracking always starts; the server position service runs only while available, and
     * otherwise pending requests are cleared and the service is stopped.
     */
    private void updatePositionService() {
        startLocationService();

        if (isAvailable()) {
            startUpdatePositionService();
        } else {
            requestsHandler.clear();
            stopUpdatePositionService();
        }
    }

    /**
     * Idempotent: the null check means a second call does nothing while an updater is active.
     */
    private void startLocationService() {
        if (locationUpdater == null) {
            locationUpdater = new LocationUpdater(screen.getScreenContext(), locationCallback, errorCallback);
            locationUpdater.initialize();
        }
    }

    private void stopLocationService() {
        if (locationUpdater != null) {
            locationUpdater.stopLocationUpdates();
            locationUpdater = null;
        }
    }

    /**
     * Stores the fix first so getDriverPosition sees it. The camera follows only until the driver
     * moves the map, and the marker always moves.
     */
    public void onLocationResponse(Location location) {
        handleLocationResponse(location);

        if (!hasDriverInteractedWithMap()) {
            screen.moveMapToPosition(location.getPosition(), getDefaultZoomLevel());
        }
        screen.moveDriversMarker(location.getPosition(), location.getBearing());

        // A mock location outside debug mode makes the driver unavailable, stops position updates
        // and tells the queue delegate about a GPS error.
        if (location.getIsMock() && !getSharedPreferencesBoolean("debug")) {
            goUnavailable();
            stopUpdatePositionService();
            screen.showMockGPSError();
            if (beatQueueDelegate != null) {
                beatQueueDelegate.onGpsError();
            }

        } else if (beatQueueDelegate != null && isAvailable()) {
            beatQueueDelegate.onLocationUpdated(location);
        }
    }

    /**
     * Stops the queue task when the driver is neither in a queue nor entering one, or whenever
     * isLogout is true; for example isInQueue true with isLogout false keeps the task running.
     */
    private void checkAndStopBeatQueueAvailabilityRequest(boolean isLogout) {
        if (beatQueueDelegate == null) return;
        if (!beatQueueDelegate.isInQueue() && !beatQueueDelegate.isQueueEnteringInProgress() || isLogout) {
            beatQueueDelegate.stopBeatQueueTask();
        }
    }

    private void startBeatQueueAvailabilityRequest() {
        if (beatQueueDelegate != null) {
            beatQueueDelegate.startBeatQueueTask();
        }
    }

    /**
     * Starts position updates with a 6000 ms interval.
     */
    private void startUpdatePositionService() {
        DriverService.startUpdatingPosition(screen.getScreenContext(), 6000L);
    }

    private void startSocketService() {
        SocketService.startSocketService(screen.getScreenContext());
    }

    private void stopSocketService() {
        SocketService.stop(screen.getScreenContext());
    }

    private void stopUpdatePositionService() {
        DriverService.stop(screen.getScreenContext());
    }

    public void goToPlayStore() {
        getNavigator().navigateToPlayStoreExteral(screen.getScreenContext(), screen.getAppContext()
                .getResources()
                .getString(R.string.MARKET_LINK));
    }

    /**
     * Does nothing when the driver is already unavailable, so the stop actions and sound do not
     * run twice.
     */
    public void goUnavailable() {
        if (isAvailable()) {
            stopSocketService();
            unavailableActions();
        }
    }

    /**
     * The measured top padding and unavailable UI are applied only when padding is known, the
     * driver is unavailable and not blocked; the marker then needs the account and may request it
     * first.
     */
    public void mapReady() {
        onMapReady = true;

        if (getViewsTopPadding() != -1 && !isAvailable() && !getSharedPreferencesBoolean("blocked")) {
            screen.setMapTopPadding(getViewsTopPadding());
            screen.setUnavailableUIForStatus();
        }

        setUpMarker();
        screen.moveMapToPosition(getDriverPosition().getPosition(), getDefaultZoomLevel());

        checkForRequestAndSetMapPaddings();

    }

    private void checkForRequestAndSetMapPaddings() {
        if (!input.hasIncomingRequest()) {
            screen.setMapPadding();
        }
    }

    /**
     * Rebuilds the driver marker from the vehicle's product type and colour, passing nulls when
     * the account has no vehicle.
     */
    private void initMarker() {
        screen.removeDriversMarker();
        Vehicle vehicle = getAccountResponse().getVehicle();

        screen.initDriverMarker(getDriverPosition().getPosition(),
                getDriverPosition().getBearing(),
                vehicle != null ? vehicle.getProductType() : null,
                vehicle != null ? vehicle.getColorHex() : null,
                !isGreece());
    }

    public void setDriverInteractedWithMap(boolean hasDriverInteractedWithMap) {
        this.driverInteractedWithMap = hasDriverInteractedWithMap;
    }

    /**
     * Resets the interaction flag so later fixes move the camera again, then centers the camera
     * and marker on the current position.
     */
    public void centerDriverOnMap() {
        setDriverInteractedWithMap(false);

        Location driverPosition = getDriverPosition();
        screen.moveMapToPosition(driverPosition.getPosition(), getDefaultZoomLevel());
        screen.moveDriversMarker(driverPosition.getPosition(), driverPosition.getBearing());
    }

    /**
     * Without an account yet it only requests one; onAccountResponse calls this again once the
     * data is there.
     */
    public void setUpMarker() {
        if (getAccountResponse() != null) {
            initMarker();
        } else {
            getAccount();
        }
    }

    /**
     * Starts the position service, connects the socket only when it is not already connected,
     * restarts queue polling and resets the map before posting CustomEventChangeStatus for other
     * listeners.
     */
    private void availableActions() {
        screen.hideLoading();
        startUpdatePositionService();
        if (!getSocketInstance().isConnected()) {
            startSocketService();
        }
        startBeatQueueAvailabilityRequest();
        screen.playAvailableSound();
        setDriverInteractedWithMap(false);
        screen.setMapTopPadding(0);
        screen.moveMapToPosition(getDriverPosition().getPosition(), getDefaultZoomLevel());
        getBusInstance().post(new CustomEventChangeStatus());
        leanplumAdvanceToState("Available");
    }

    /**
     * Clears error panels and pending requests, stops position updates and queue polling unless
     * the driver is in a queue, and restores the unavailable padding and camera before posting the
     * status event.
     */
    public void unavailableActions() {
        clearNotifications();
        setDriverInteractedWithMap(false);

        requestsHandler.clear();

        stopUpdatePositionService();

        checkAndStopBeatQueueAvailabilityRequest(false);

        screen.playUnavailableSound();

        screen.setMapTopPadding(getViewsTopPadding());
        screen.moveMapToPosition(getDriverPosition().getPosition(), getDefaultZoomLevel());

        checkFragmentAndSetUnavailableUI();

        getBusInstance().post(new CustomEventChangeStatus());
    }

    /**
     * Used when a status change starts outside the status tab; the screen animates back and the
     * request is not sent here.
     */
    private void changeAvailabilityWhenNotInStatus(boolean byUser) {
        screen.showLoading();
        screen.animateUnavailableToAvailableWhenNotInStatus(byUser);
    }

    private void checkAvailabilityForTabStatus() {
        if (isAvailable()) {
            onTabChangeToStatusAvailable();
        } else {
            onTabChangeToStatusUnavailable();
        }
    }

    private void checkAvailabilityForTabReferrals() {
        screen.fadeInFragmentContainer();
        if (isAvailable()) {
            onTabChangeToReferralsAvailable();
        } else {
            onTabChangeToReferralsUnavailable();
        }
    }

    private void checkAvailabilityForTabEarnings() {
        screen.fadeInFragmentContainer();
        if (isAvailable()) {
            onTabChangeToEarningsAvailable();
        } else {
            onTabChangeToEarningsUnavailable();
        }
    }


    /**
     * The accepted-requests ribbon takes precedence over the surge option; the surge option is
     * reconsidered only when there are none.
     */
    private void onTabChangeToEarningsAvailable() {
        if (hasAcceptedRequests()) {
            screen.showAcceptedRequestsRibbon();
            screen.surgeOption(false);
        } else {
            checkForSurge();
        }
        screen.animateToEarningsTabAvailable();
    }

    private void onTabChangeToEarningsUnavailable() {
        screen.animateToEarningsTabUnavailable();
    }


    private void onTabChangeToReferralsAvailable() {
        if (hasAcceptedRequests()) {
            screen.showAcceptedRequestsRibbon();
            screen.surgeOption(false);
        } else {
            checkForSurge();
        }
        screen.animateToReferralsTabAvailable();
    }


    private void onTabChangeToReferralsUnavailable() {
        screen.animateToReferallsTabUnavailable();
    }

    private void onTabChangeToStatusUnavailable() {
        screen.animateToStatusTabUnavailable();
    }

    /**
     * With accepted requests the ribbon's label is hidden on the status tab, where the requests
     * are shown directly.
     */
    private void onTabChangeToStatusAvailable() {
        if (hasAcceptedRequests()) {
            screen.hideAcceptedRequestsLabelOnRibbon();
        }
        screen.animateToStatusTabAvailable();
    }

    /**
     * On the status tab nothing more is needed; elsewhere the screen animates from the available
     * to the unavailable layout.
     */
    private void checkFragmentAndSetUnavailableUI() {
        if (!isOnStatus()) {
            onAvailabilityChangeToUnavailableWhenNotInStatus();
        }
    }

    private void onAvailabilityChangeToUnavailableWhenNotInStatus() {
        screen.animateFromAvailableToUnavailableWhenNotInStatus();
    }

    /**
     * Both results of the email update are only shown to the driver in debug mode, through
     * checkRetrivePrimaryEmail.
     */
    @Subscribe
    public void onUpdateAccountResponse(UpdateAccount response) {
        checkRetrivePrimaryEmail(response.getAccount().getEmail());
    }

    @Subscribe
    public void onUpdateAccountError(UpdateAccountError error) {
        checkRetrivePrimaryEmail(error.getMessage());
    }

    /**
     * Clears the cached account before requesting it again, so the new settings come from a fresh
     * load.
     */
    @Subscribe
    public void onNewSettingsReceived(SuccessReLoginEvent event) {
        AccountUseCase.clear();
        executeUseCase(new AccountUseCase(AccountRepository.INSTANCE));
    }

    /**
     * The account is stored first because every step after it reads it; tabs are rebuilt before
     * the stored badges are replayed, and the marker and surge option are refreshed last.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onAccountResponse(AccountResponse response) {
        setAccount(response);
        connectUidWithLeanplum();
        checkInterceptors();
        checkDevicePrimaryEmail();

        // getBlockStatus may be null here, so it is checked before the rollout test.
        if (getBlockStatus() != null && getBlockStatus().isWrongVersionStageRollout()) {
            screen.showWrongVersionDialog();
        }

        setUpTabs();
        showBadges();
        setUpMarker();
        CustomEventUpdatePresenter customEventUpdatePresenter = new CustomEventUpdatePresenter();
        customEventUpdatePresenter.setAccount(account);
        getBusInstance().post(customEventUpdatePresenter);

        checkForSurge();
    }

    private void connectUidWithLeanplum() {
        Leanplum.setUserId(account.getAccount().getLeanplumUserId());
    }

    // response after CHANGE STATUS request
    @SuppressWarnings("unused")
    @Subscribe
    public void onChangeStatusSuccess(ChangeStatusResponse response) {
        // Success runs the matching actions, and only the unavailable branch sends a Leanplum
        // state here because availableActions sends its own.
        if (response.isAvailable()) {
            availableActions();
        } else {
            unavailableActions();
            leanplumAdvanceToState("Unavailable");
        }

        // The minimum fare from the reply is stored so forceUnavailable can reuse it in its
        // synthetic response.
        storeSharedPreferences("min_fare", response.getMinFare());

        // During a logout chain, the completed status change moves the chain on toward finishing
        // the screen.
        if (isForceExit()) {
            logoutChecksAndActions();
            screen.hideLoading();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onChangeStatusError(ChangeStatusError error) {
        // The UI locked by changeStatus is always released first, and forceExit is cleared, so any
        // failed status change also ends a logout chain.
        screen.disableAnimProtector();
        screen.enableTabs();
        screen.hideLoading();

        setForceExit(false);
        if (error.hasWrongVersion() || error.isWrongVersionStageRollout()) {
            forceUpdate();

        } else if (error.isBlocked() || error.isBlockedForAvatarRejected()) {
            blockedDriverActions();
            // has closed GPS
        } else if (error.isGPSClosed()) {
            screen.showOpenGPSPrompt();
        } else if (error.hasNoCoordinatesError()) {
            screen.showGPSProblemDialog();
        } else {
            // For general errors the socket stopped by changeStatus is started again while the
            // driver is still available.
            if (isAvailable()) {
                startSocketService();
            }

            screen.showSimpleError(error);
        }
    }

    @Subscribe
    public void onUpdatePositionSuccess(UpdatePositionResponse response) {
        // A successful position update resets the network counter after the panels are checked.
        checkNotifications();
        resetNetworkErrorTries();
    }

    @Subscribe
    public void onUpdatePositionError(UpdatePositionError error) {
        // Network errors only count toward the error panel; version, block, second-device and
        // closed-GPS errors each end in forced unavailability or the blocked flow. Any other error
        // type is ignored.
        if (error.isNetworkTypeError()) {
            countNetworkErrorTries();
            checkNotifications();
        } else if (error.hasWrongVersion() || error.isWrongVersionStageRollout()) {
            forceUpdate();
            forceUnavailable();

        } else if (error.isBlocked() || error.hasPaymentIssues() || error.hasMissingInvoicingDetails()) {
            blockedDriverActions();

        } else if (error.isLoggedInAlreadyInAnotherDevice()) {
            screen.showOtherDeviceConnectedDialog();
            forceUnavailable();

        } else if (error.hasClosedGPS()) {
            screen.showOpenGPSPrompt();
            forceUnavailable();
            if (beatQueueDelegate != null) {
                beatQueueDelegate.onGpsError();
            }
        }
    }

    // marks the driver unavailable locally and posts a synthetic status response
    public void forceUnavailable() {
        // The preference is written before posting, so isAvailable already returns false when
        // onChangeStatusSuccess runs unavailableActions.
        storeSharedPreferences("available", false);
        ChangeStatusResponse response = new ChangeStatusResponse();
        response.setAvailable(false);
        response.setMinFare(getSharedPreferencesDouble("min_fare"));
        postToUI(response);
    }

    private void forceUpdate() {
        screen.showWrongVersionDialog();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onGetBadgesResponse(GetBadgesResponse response) {
        // The referral badge is shown only when that tab is not active; it goes to the screen
        // directly and is not recorded in visibleBadges.
        if (response.hasBadgeReferrals() && screen.getActiveTab() != TAB_REFERRALS) {
            screen.showBadgeForTab(TAB_REFERRALS);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onGetCustomEventNightModeChangeResponse(CustomEventNightModeChange response) {
        // A night-mode change recreates the screen so the new theme applies.
        screen.recreate();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onWithdrawAcceptedResponse(WithdrawAcceptedCalls response) {
        // Success clears the retry counter and the accepted requests; during logout the chain
        // continues, and with none left it moves on to the availability step.
        counterWithdrawAll = 0;
        requestsManager.clear();

        if (isForceExit()) {
            logoutChecksAndActions();
        } else {
            screen.hideLoading();
        }

        checkForSurge();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onWithdrawAcceptedError(WithdrawAcceptedRequestsError error) {
        // Network failures are retried: the counter goes 0, 1, 2, so there are three attempts in
        // all before the error is shown. Other errors are shown at once.
        if (error.isNetworkTypeError()) {
            if (counterWithdrawAll < 2) {
                counterWithdrawAll++;
                clickedRejectAll();
            } else {
                Dialogs.closeWaitingDialog();
                counterWithdrawAll = 0;
                screen.showSimpleError(error);
            }
        } else {
            Dialogs.closeWaitingDialog();
            if (error.getMessage() != null) {
                counterWithdrawAll = 0;
            }
            screen.showSimpleError(error);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onRequestLost(RequestLost requestLost) {
        // Each lost or expired request lowers the count by one, then the ribbon and surge option
        // are refreshed.
        requestsManager.decrease();
        setAcceptedRequestsUI();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onRequestExpired(RequestExpired requestExpired) {
        requestsManager.decrease();
        setAcceptedRequestsUI();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onAcceptedRequestsResponse(AcceptedRequestsResponse response) {
        // A positive count replaces the manager's count and updates the ribbon label, singular for
        // exactly 1; a null response or zero clears the manager and hides the ribbon off the
        // status tab.
        if (response != null && response.getAcceptedRequests() > 0) {
            requestsManager.setAcceptedRequestsNumber(response.getAcceptedRequests());
            if (!isOnStatus()) {
                screen.showAcceptedRequestsRibbon();
                screen.surgeOption(false);
            }

            screen.updateAcceptedRequests(FormatUtils.formatIntegerTwoDigits(response.getAcceptedRequests()), response
                    .getAcceptedRequests() == 1 ? R.string.requestSuccessToast : R.string.claimedRidesKey);

            if (beatQueueDelegate != null) {
                beatQueueDelegate.onClaimedRide();
            }
        } else {
            requestsManager.clear();
            if (!isOnStatus()) {
                screen.hideAcceptedRequests();
            }
            checkForSurge();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onCustomEventExitApp(CustomEventExitApp response) {
        logoutChecksAndActions();
    }

    /**
     * Logout runs over several events: with accepted requests it withdraws them, and
     * onWithdrawAcceptedResponse calls back here; if available it changes status, and
     * onChangeStatusSuccess calls back here. Only then, unavailable and without requests, are the
     * services stopped and the screen finished.
     */
    public void logoutChecksAndActions() {
        stopLocationService();
        checkAndStopBeatQueueAvailabilityRequest(true);

        if (hasAcceptedRequests()) {
            setForceExit(true);
            clickedRejectAll();
        } else if (isAvailable()) {
            setForceExit(true);
            changeStatus(true);
        } else {
            AccountUseCase.clear();
            stopUpdatePositionService();
            stopSocketService();
            screen.finishScreen();
        }
    }

    public boolean hasDriverInteractedWithMap() {
        return driverInteractedWithMap;
    }

    /**
     * Either provider being off counts as closed; both GPS and network location must be enabled to
     * pass.
     */
    private boolean isGPSClosed() {
        boolean gpsEnabled = ((LocationManager) screen.getScreenContext().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = ((LocationManager) screen.getScreenContext().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return !gpsEnabled || !networkEnabled;
    }

    /**
     * Availability comes only from the "available" preference, which status replies,
     * forceUnavailable and blockedDriverActions keep up to date.
     */
    public boolean isAvailable() {
        return getSharedPreferencesBoolean("available");
    }

    private boolean isOnStatus() {
        return screen.getActiveTab() == TAB_STATUS;
    }

    private boolean isForceExit() {
        return forceExit;
    }

    public boolean hasAcceptedRequests() {
        return requestsManager.hasAccepted();
    }

    /**
     * Needs a failed state with a canceled, no-show or driver-swap reason, and no cancelled
     * message already showing on the screen or already dispatched by this presenter.
     */
    private boolean shouldShowPassengerCancelled() {
        return previousState != null
                && previousState.isFailed()
                && (previousState.isFailedReasonCanceled() || previousState.isFailedReasonNoShow() || previousState.isFailedReasonDriverSwap())
                && !screen.isCancelMessageShowing()
                && !isCancelMessageShowing;
    }


    /**
     * The input is stored before anything else because later steps read it. An incoming request
     * marks the map as moved so fixes do not move the camera, and otherwise a tab is chosen:
     * referrals and bonuses only when their feature is on, with status as the fallback.
     */
    private void handleInput(Input input) {
        this.input = input;

        if (this.input.hasIncomingRequest()) {
            setDriverInteractedWithMap(true);
            screen.showRequestActions();
        } else {
            if (this.input == null) {
                this.input = Input.createForStatus();
            }

            if (this.input.isTabReferrals() && getSharedPreferencesBoolean("referrals_enabled")) {
                screen.selectReferralsTab();
            } else if (this.input.isTabEarnings()) {
                screen.selectEarningsTab();
            } else if (this.input.isTabBonuses() && isBonusesVisible()) {
                screen.selectBonusesTab();
            } else {
                screen.switchToStatus(this.input);
            }


        }
    }

    /**
     * Replays every stored badge flag to the screen, used after setUpTabs has rebuilt the tabs.
     */
    private void showBadges() {
        for (Map.Entry<Integer, Boolean> mapVisibleBadges : visibleBadges.entrySet()) {
            if (mapVisibleBadges.getValue()) {
                showBadgeFor(mapVisibleBadges.getKey());
            } else {
                hideBadgeFor(mapVisibleBadges.getKey());
            }
        }
    }

    private Bus getBusInstance() {
        return BusProvider.getUIBusInstance();
    }

    private SocketUseCase getSocketInstance() {
        return SocketUseCase.getINSTANCE();
    }

    /**
     * Chooses the vibration pattern from the current availability: HAPTIC_FEEDBACK_ERROR while
     * available, HAPTIC_FEEDBACK_SUCCESS otherwise.
     */
    public void statusHapticFeedback() {

        if (isAvailable()) {
            SoundUtils.startVibrator(getScreen().getScreenContext(), Values.HAPTIC_FEEDBACK_ERROR);
        } else {
            SoundUtils.startVibrator(getScreen().getScreenContext(), Values.HAPTIC_FEEDBACK_SUCCESS);
        }
    }

    /**
     * Only the first reported value is stored; for example after 120, a later 140 is ignored,
     * while 120 again re-applies the padding and recenters if the map is ready and the driver is
     * unavailable.
     */
    public void setViewsTopPadding(int topPadding) {
        if ((getViewsTopPadding() != -1) && (getViewsTopPadding() != topPadding)) {
            return;
        }

        viewsTopPadding = topPadding;
        if (onMapReady && !isAvailable()) {
            screen.setMapTopPadding(viewsTopPadding);
            centerDriverOnMap();
        }
    }

    public int getViewsTopPadding() {
        return viewsTopPadding;
    }

    /**
     * Restores the container and unavailable background, then recenters, which also resumes camera
     * following.
     */
    public void resetViewInStatusConstainer() {
        screen.fadeInFragmentContainer();

        screen.setGradientBackgroundWhenUnavailable();
        centerDriverOnMap();
    }

    /**
     * The queue actions below only forward to the delegate and do nothing while the queue feature
     * is not set up.
     */
    public void onEnterQueueRequested(BeatQueue queue) {
        if (beatQueueDelegate != null) {
            beatQueueDelegate.onQueueAccepted(queue);
        }
    }

    public void onQueueIgnoredRequested(BeatQueue queue) {
        if (beatQueueDelegate != null) {
            beatQueueDelegate.onQueueIgnored(queue);
        }
    }

    public void onStartQueueRideRequested() {
        if (beatQueueDelegate != null) {
            beatQueueDelegate.onStartRideRequested();
        }
    }

    public void onStartRideConfirmed() {
        if (beatQueueDelegate != null) {
            beatQueueDelegate.onStartRideConfirmed();
        }
    }

    public void onLeaveQueueRequested() {
        if (beatQueueDelegate != null) {
            beatQueueDelegate.onQueueLeaveRequested();
        }
    }

    public void onLeaveQueueConfirmed() {
        if (beatQueueDelegate != null) {
            beatQueueDelegate.onQueueExited();
        }
    }

    public void onQueueEndRideRequested() {
        if (beatQueueDelegate != null) {
            beatQueueDelegate.onEndRideRequested();
        }
    }

    /**
     * With accepted requests the status tab is forced and the surge flag is dropped; otherwise the
     * surge page opens again if it was open before.
     */
    public void showCorrectScreenAfterRequest() {
        if (requestsManager.hasAccepted()) {
            screen.switchToStatus(Input.createForceStatus());
            surgeOpened = false;
        } else {
            if (surgeOpened) {
                onSurgeClicked();
            }
        }
    }

    /**
     * Surge markers are hidden while a request is incoming and refreshed otherwise.
     */
    public void updateSurgeMarkersVisibility() {
        if (!input.hasIncomingRequest()) {
            screen.updateSurgesMarkers();
        } else {
            screen.hideSurgesMarkers();
        }
    }

    /**
     * Changes the stored input in place, so later checks of mapReady and
     * updateSurgeMarkersVisibility treat the screen as having no incoming request.
     */
    public void clearRequestInput() {
        input.setHasIncomingRequest(false);
    }

    /**
     * The available background is used only when available with no accepted requests.
     */
    public void restoreBackgroundForCurrentTab() {
        if (isAvailable() && !hasAcceptedRequests()) {
            screen.setBackGroundForCurrentTabWhenAvailable();
        } else {
            screen.setBackGroundForCurrentTabWhenUnavailable();
        }
    }

    public void completeInvoicingDetailsClicked() {
        getNavigator().navigateToInvoicingDetails(screen.getScreenContext(), false);
    }

    /**
     * Status is always present; the other tabs depend on their flags, and the LinkedHashMap keeps
     * the insertion order Status, Earnings, Bonuses, Referrals.
     */
    private void setUpTabs() {
        boolean hasReferrals = getSharedPreferencesBoolean("referrals_enabled");
        boolean hasStats = getSharedPreferencesBoolean("stats_enabled");
        boolean hasBonuses = isBonusesVisible();

        LinkedHashMap<Integer, String> tabs = new LinkedHashMap<>();

        tabs.put(TAB_STATUS, getString(R.string.homeKey));

        if (hasStats) tabs.put(TAB_EARNINGS, getString(R.string.statsDetailsEarnings));

        if (hasBonuses) tabs.put(TAB_BONUSES, getString(R.string.bonusesKey));

        if (hasReferrals) {
            // During an active referral campaign the label is formatted with the stored
            // "referrals_ammount" value; otherwise the plain referrals label is used.
            String referralKey = getSharedPreferencesBoolean("active_referrals_campaign")
                    ? getString(R.string.getReferralsAmountKey, getSharedPreferencesString("referrals_ammount"))
                    : getString(R.string.referralsKey);

            tabs.put(TAB_REFERRALS, referralKey);
        }

        screen.createTabs(tabs);

    }

    /**
     * Returns false until the bonus settings are cached, so the bonuses tab cannot be created or
     * selected before then.
     */
    private boolean isBonusesVisible() {
        BonusesSettingsDataStatic settings = BonusesSettingsDataStatic.INSTANCE;
        if (settings.hasSettings()) {
            return settings.getSettings().getBonusesScreenEnabled();
        }
        return false;
    }

    /**
     * Selecting referrals also clears its badge; the bonuses tab has its own incentives handling.
     */
    public void onTabSelected(int position) {
        if (position == TAB_STATUS) {
            checkAvailabilityForTabStatus();
        } else if (position == TAB_REFERRALS) {
            checkAvailabilityForTabReferrals();
            hideBadgeFor(TAB_REFERRALS);
        } else if (position == TAB_EARNINGS) {
            checkAvailabilityForTabEarnings();
        } else if (position == TAB_BONUSES) {
            showIncentivesTab();
        }
    }

    /**
     * The ribbon and surge option are updated only while available; when unavailable the tab bar
     * style follows night mode and the map is recentered.
     */
    private void showIncentivesTab() {
        boolean available = isAvailable();

        screen.fadeInFragmentContainer();
        screen.setViewVisibilitiesForIncentives();

        if (available) {
            updateClaimedAndSurgeViews();
        } else {
            setAvailableUIForTabLayout();
            centerDriverOnMap();
        }

        screen.switchToIncentivesTab();
    }

    private void updateClaimedAndSurgeViews() {
        if (hasAcceptedRequests()) {
            screen.showAcceptedRequestsRibbon();
            screen.surgeOption(false);
        } else {
            checkForSurge();
        }
    }

    /**
     * The flag is written before the screen call so showBadges can replay it after the tabs are
     * recreated.
     */
    private void showBadgeFor(int tab) {
        visibleBadges.put(tab, true);
        screen.showBadgeForTab(tab);
    }

    private void hideBadgeFor(int tab) {
        visibleBadges.put(tab, false);
        screen.hideBadgeForTab(tab);
    }

    /**
     * Runs the whole initialize again for the new input, then unlocks the menu and tabs; the tabs
     * are shown only without an incoming request.
     */
    public void onNewInput(Input input) {
        initialize(input);
        screen.enableMenu();
        screen.enableTabs();

        if (!input.hasIncomingRequest) {
            screen.showTabs();
        }
    }

    public void onPreviousStateReceived(@NonNull State previousState) {
        handlePreviousState(previousState);
    }

    /**
     * With no previous state, any open rating or cancelled modal is dismissed and the stored state
     * is dropped.
     */
    public void onPreviousStateWasNull() {
        dismissRatingModal();
        dismissPassCancelledMessage();
        clearPreviousState();
    }

    /**
     * The local flag is cleared only when the screen actually had the message open.
     */
    public void dismissPassCancelledMessage() {
        if (screen.isCancelMessageShowing()) {
            screen.hideCancelMessageNoAnim();
            isCancelMessageShowing = false;
        }
    }

    /**
     * Dropping previousState here keeps resume from opening the rating again.
     */
    public void dismissRatingModal() {
        if (screen.isRatingModalShowing()) {
            screen.hidePassengerRating();
            previousState = null;
        }
    }

    public void clearPreviousState() {
        screen.removePreviousStateFromIntent();
        previousState = null;
    }

    /**
     * Clears the state in both the presenter and the screen's intent, so the message does not come
     * back on the next resume.
     */
    public void onCancelledMsgOkClicked() {
        screen.animateHideCancelledMsgModal();
        previousState = null;
        screen.removePreviousStateFromIntent();
        isCancelMessageShowing = false;
    }

    /**
     * The state is cleared right after the modal opens so a later resume does not show it twice.
     */
    private void dispatchDisplayRating(@NonNull State previousState) {
        screen.showPassengerRatingModal(previousState, getDriverPosition().getPosition());
        clearPreviousState();
    }

    /**
     * A driver-swap failure uses the swap texts, icon and view ids; any other reason uses the
     * passenger-cancelled set.
     */
    private void dispatchDisplayPassengerCancelled() {
        isCancelMessageShowing = true;

        String title;
        String subtitle;
        String messageViewId;
        String iconViewId;
        int icon;

        if (previousState.isFailedReasonDriverSwap()) {
            title = getString(R.string.driverSwapCancelledKey);
            subtitle = getString(R.string.driverSwapCancelledSubtextKey);
            messageViewId = "swapMsgView";
            iconViewId = "swapRideIcon";
            icon = R.drawable.driver_swap_cancel_icon;
        } else {
            title = getString(R.string.passengerCancelledKey);
            subtitle = getString(R.string.passengerCancelledSubtextKey);
            messageViewId = "cancelMsgView";
            iconViewId = "cancelRideIcon";
            icon = R.drawable.general_cancel_icon;
        }

        screen.animateShowPassengerCancelledModal(title, subtitle, icon, messageViewId, iconViewId);
    }


    /**
     * && binds tighter than ||, so the failed check applies only to the canceled reason; a fare,
     * no-show or driver-swap state is kept on its own.
     */
    private void handlePreviousState(@NonNull State previousState) {
        if (previousState.isFare() ||
                (previousState.isFailed() && previousState.isFailedReasonCanceled())
                || previousState.isFailedReasonNoShow() || previousState.isFailedReasonDriverSwap()) {

            this.previousState = previousState;
        }
    }


    /**
     * Checks run in a fixed order: SOAT obligation, block, terms, vehicle colour, avatar, then
     * registration position. The first one that requires action resets the flags and returns;
     * passing the block check also restores the unblocked views.
     */
    public void checkInterceptors() {
        if (interceptors == null) {
            interceptors = new Interceptors();
        }

        checkSoatUpdateObligation();
        if (interceptors.hasSoatChangeObligation()) {
            interceptors = new Interceptors();
            goToUpdateSoat();
            return;
        }

        checkIfDriverIsBlocked();
        if (interceptors.isBlocked()) {
            interceptors = new Interceptors();
            checkFragmentAndBlockDriver();
            return;
        }
        // Reached only when the account has no block type, so the blocked flag is cleared and any
        // blocked screen is taken down.
        restoreViewsActionsAfterBlocked();

        checkTermsAndConditions();
        if (interceptors.getHasNotSeenTermsAndConditions()) {
            interceptors = new Interceptors();
            return;
        }

        checkIfVehicleColorExists();
        if (interceptors.shouldDriverBePromptedToChooseVehicleColor()) {
            interceptors = new Interceptors();
            return;
        }

        checkAvatarChangeObligation();
        if (interceptors.hasAvatarChangeObligation()) {
            interceptors = new Interceptors();
            return;
        }

        // The registration position is sent only after every earlier check passed.
        checkIfDriverHasSentRegPosition();
        if (!interceptors.hasSentRegPosition()) {
            interceptors = new Interceptors();
            sentSavedRegPosition();
        }
    }

    // checks if in status tab - if not - animate to status
    // both availability and blocked views were initialized-
    // each only shown if the corresponding condition(s)
    private void checkFragmentAndBlockDriver() {
        // Location updates stop first; off the status tab with no blocked screen the screen
        // animates to status, otherwise the block tasks run at once.
        stopLocationService();
        if (!isOnStatus() && !screen.isBlockedScreenVisible()) {
            screen.animateToStatusTabBlocked();
        } else {
            // block driver in status tab
            initBlockStatusTasks();
        }
    }

    /**
     * Skipped when the stored registration position has no coordinates; otherwise its latitude and
     * longitude go to the account update.
     */
    private void sentSavedRegPosition() {
        if (!getSharedPreferencesLatLng("users_registration_position").hasNoCoordinates()) {
            HashMap<String, String> map = new HashMap<>();

            map.put("reg_lat", getSharedPreferencesLatLng("users_registration_position").getLatString());
            map.put("reg_lng", getSharedPreferencesLatLng("users_registration_position").getLonString());

            executeUseCase(new UpdateAccountUseCase(map, AccountRepository.INSTANCE));
        }
    }


    private void checkIfDriverHasSentRegPosition() {
        interceptors.setHasSentRegPosition(getAccountResponse().getAccount().isRegPositionSaved());
    }

    /**
     * The presenter leaves the bus while the SOAT screen opens and registers again after the delay
     * in futureRegister.
     */
    private void goToUpdateSoat() {
        cancelSurgeTaskAndClearSurges();
        unregister();
        getNavigator().navigateToChangeSoatForceQuit(screen.getScreenContext());
        futureRegister();
    }


    private void checkSoatUpdateObligation() {
        interceptors.setHasSoatChangeObligation(getAccountResponse().getAccount().hasUpdateSoatObligation());
    }

    private void checkIfDriverIsBlocked() {
        interceptors.setIsBlocked(getBlockStatus().hasType());
    }

    private void createUpdateAvatarDialog() {
        hasSeenAvatarDialog = true;
        screen.showUpdateAvatarDialog();
    }

    /**
     * The avatar obligation stops the chain only the first time; after the dialog has been seen
     * this check always passes.
     */
    private void checkAvatarChangeObligation() {
        if (!hasSeenAvatarDialog && getAccountResponse().getAccount().hasUpdateAvatarObligation()) {
            interceptors.setHasAvatarChangeObligation(true);
            createUpdateAvatarDialog();
        }
    }

    /**
     * Missing acceptance opens the terms screen and stops the chain.
     */
    private void checkTermsAndConditions() {
        if (!getAccountResponse().getAccount().hasAcceptedTerms()) {
            interceptors.setHasNotSeenTermsAndConditions(true);
            getNavigator().navigateToPasswordTerms(screen.getScreenContext());
        }
    }

    private void checkIfVehicleColorExists() {
        // The colour picker opens only when the car_color feature is on and the vehicle has no
        // colour. Either condition false, or a missing vehicle, clears the prompt.
        if (!getSharedPreferencesBoolean("car_color") || getAccountResponse().getVehicle() == null
                || getAccountResponse().getVehicle().hasColor()) {
            interceptors.driverShouldBePromptedToChooseVehicleColor(false);
        } else {
            interceptors.driverShouldBePromptedToChooseVehicleColor(true);
            getNavigator().navigateToVehicleColorPicker(screen.getScreenContext(), getAccountResponse().getVehicle());
        }
    }

    /**
     * Records the skip, then runs the chain again; hasSeenAvatarDialog is already true, so the
     * avatar check passes and the remaining checks run.
     */
    public void sentDialogSkiped() {
        executeUseCase(new AddAvatarDialogSkipUseCase(AvatarDialogSkipRepository.getInstance()));
        checkInterceptors();
    }

    /**
     * The token is appended with "&", so the menu URL must already contain a query string.
     */
    public void goToChangeAvatar() {
        getNavigator().navigateToChangeAvatar(screen.getScreenContext(),
                true, getAccountResponse().getDriverMenu().getDriverChangeAvatarUrl()
                        + "&" + "token" + "=" + getSharedPreferencesString("Token"));
    }

    /**
     * Marks the driver blocked and unavailable, stops the socket and availability work, then
     * reloads the account so the interceptor chain shows the block.
     */
    private void blockedDriverActions() {
        storeSharedPreferences("blocked", true);
        stopSocketService();
        unavailableActions();
        storeSharedPreferences("available", false);
        refreshAccount();
        getBusInstance().post(new CustomEventUpdatePresenter());
    }

    /**
     * Runs on every unblocked account response: location starts again and the flag is cleared, but
     * views are rebuilt only if the blocked screen is visible.
     */
    public void restoreViewsActionsAfterBlocked() {
        startLocationService();
        storeSharedPreferences("blocked", false);
        if (screen.isBlockedScreenVisible()) {
            screen.hideBlockAndRestoreViews();
            screen.setDarkStyleOnBeatTablayout();
            screen.setUnavailableViewsOnStatusAfterBlocked();
            requestsHandler.clear();
        }
    }

    /**
     * Surge polling stops and its polygons go. A rejected SOAT or a skipped avatar opens its own
     * screen with the bus paused, and any other block type builds the blocked views; the marker
     * and referrals view are removed in every case.
     */
    public void initBlockStatusTasks() {
        storeSharedPreferences("blocked", true);
        screen.clearPolygons("surge");
        cancelSurgeTaskAndClearSurges();
        //Soat case go to change soat
        if (getBlockStatus().getType().equals(BLOCKED_FOR_SOAT_REJECTED)) {
            unregister();
            getNavigator().navigateToChangeSoatForceQuit(screen.getScreenContext());
            futureRegister();
        } else if (getBlockStatus().getType().equals(BLOCKED_FOR_AVATAR_SKIPPED)) {
            unregister();
            getNavigator().navigateToChangeAvatar(screen.getScreenContext(), true,
                    getAccountResponse().getDriverMenu().getDriverChangeAvatarUrl()
                            + "&" + "token" + "=" + getSharedPreferencesString("Token"));
            futureRegister();
        } else {
            constructBlockedScreen();
        }
        screen.removeDriversMarker();
        screen.manipulateReferralsView(false);
    }

    /**
     * Registers on the bus again 2000 ms later, so events that arrive while the other screen is
     * opening are not handled here.
     */
    private void futureRegister() {
        FutureTask task = new FutureTask(new FutureTask.OnTaskRunListener() {
            @Override
            public void onTaskRun() {
                register();
            }
        });
        task.start(2000);
    }

    /**
     * Built once: a visible blocked screen returns early. The variant follows priority: criminal
     * records, missing invoicing details, a timed block, then a permanent block.
     */
    protected void constructBlockedScreen() {
        if (screen.isBlockedScreenVisible()) {
            return;
        }
        screen.emptyBlockingViews();
        screen.initBlockedViews();

        if (getBlockStatus().isCriminalRecordsUpdated()) {
            screen.showBlockedForCriminalRecordsScreen(getBlockStatus().getReason(), getBlockStatus().getDescription());
        } else if (getBlockStatus().isInvoicingDetailsMissing()) {
            screen.showBlockedForMissingInvoicingDetailsScreen(getBlockStatus().getReason(), getBlockStatus().getDescription());
        } else if (getBlockStatus().hasSeconds()) {
            screen.showBlockedTimerScreen(getBlockStatus().getSeconds(), getBlockStatus().getReason(), getBlockStatus().getDescription());
        } else {
            screen.showBlockedForeverScreen(getBlockStatus().getReason(), getBlockStatus().getDescription());
        }
    }

    /**
     * Restarts surge polling and reloads the account from scratch by clearing the cached use case
     * first.
     */
    public void refreshAccount() {
        startSurgeTask(false);
        AccountUseCase.clear();
        getAccount();
    }

    /**
     * Only when the account email is null or empty and the device has an account of type
     * com.google is that account's name sent as the new email.
     */
    private void checkDevicePrimaryEmail() {
        if ((account.getAccount().getEmail() == null || account.getAccount().getEmail().equals(""))
                && getPrimaryDeviceEmail() != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("email", getPrimaryDeviceEmail());
            executeUseCase(new UpdateAccountUseCase(map, AccountRepository.INSTANCE));
        }
    }

    /**
     * Takes the first account returned, or null when there is none.
     */
    private String getPrimaryDeviceEmail() {
        String email = null;
        AccountManager manager = AccountManager.get(getScreen().getScreenContext());
        Account[] accounts = manager.getAccountsByType("com.google");
        if (accounts.length > 0) {
            email = accounts[0].name;
        }
        return email;
    }

    /**
     * Shows the message only in debug mode; in normal use update results are ignored.
     */
    private void checkRetrivePrimaryEmail(String message) {
        if (getSharedPreferencesBoolean("debug")) {
            Error informativeError = new UpdateAccountError();
            informativeError.setMessage(message);
            screen.showSimpleError(informativeError);
        }
    }

    /**
     * Resets "live_loc_sound" to false on every initialize.
     */
    private void resetSoundNotificationFlag() {
        new SharedPrefsUseCase(SharedPrefsRepository.getInstance()).savePref("live_loc_sound", false);
    }

    private float getDefaultZoomLevel() {
        return getSharedPreferencesBoolean("heatmaps_enabled") ? ZOOM_LEVEL_WITH_SURGE : ZOOM_LEVEL_WITHOUT_SURGE;
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public void onReloginError() {
    }

    public void handleSurgeOpened() {
        surgeOpened = false;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    /**
     * Serializable description of how the screen was opened: the target tab, a forced reopen, an
     * incoming request and the first-time flag. The factory methods and the private constructor
     * are the only ways to create it.
     */
    public static class Input implements Serializable {
        /**
         * These copy the outer tab ids; there is no local bonuses constant, so TAB_BONUSES below
         * resolves to the outer value 3.
         */
        private static final int TAB_STATUS = 0;
        private static final int TAB_REFERRALS = 1;
        private static final int TAB_EARNINGS = 2;


        private int tab;
        private boolean forceNew;
        private boolean hasIncomingRequest;

        private boolean firstTime;

        /**
         * The only factory that sets forceNew, which showCorrectScreenAfterRequest uses to return
         * to the status tab.
         */
        public static Input createForceStatus() {
            Input input = new Input();
            input.tab = TAB_STATUS;
            input.forceNew = true;
            return input;
        }

        public static Input createForStatus() {
            Input input = new Input();
            input.tab = TAB_STATUS;
            return input;
        }

        public static Input createForReferrals() {
            Input input = new Input();
            input.tab = TAB_REFERRALS;
            return input;
        }

        public static Input createForEarnings() {
            Input input = new Input();
            input.tab = TAB_EARNINGS;
            return input;
        }

        public static Input createForBonuses() {
            Input input = new Input();
            input.tab = TAB_BONUSES;
            return input;
        }

        /**
         * Opens on the status tab with hasIncomingRequest set, which makes handleInput show the
         * request actions instead of choosing a tab.
         */
        public static Input createForIncomingRequest() {
            Input input = new Input();
            input.tab = TAB_STATUS;
            input.hasIncomingRequest = true;
            return input;
        }

        /**
         * Private so only the factories create instances; each field starts at its default, which
         * makes tab 0 (status) unless set.
         */
        private Input() {
        }

        public boolean isForceNew() {
            return forceNew;
        }

        public boolean hasIncomingRequest() {
            return hasIncomingRequest;
        }

        public void setHasIncomingRequest(boolean hasIncomingRequest) {
            this.hasIncomingRequest = hasIncomingRequest;
        }

        public boolean isTabStatus() {
            return tab == TAB_STATUS;
        }

        public boolean isTabReferrals() {
            return tab == TAB_REFERRALS;
        }

        public boolean isTabEarnings() {
            return tab == TAB_EARNINGS;
        }

        public boolean isTabBonuses() {
            return tab == TAB_BONUSES;
        }

        public void setFirstTime(boolean firstTime) {
            this.firstTime = firstTime;
        }

        public boolean isFirstTime() {
            return firstTime;
        }
    }
}
