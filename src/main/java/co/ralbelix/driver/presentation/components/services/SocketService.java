/*
 * Runs as a sticky foreground service that keeps the socket connected and reacts to request events
 * posted on the UI bus. onCreate registers on the bus and starts a repeating check that reconnects
 * whenever the socket is down, then enters the foreground; onDestroy undoes these steps. Ride
 * requests are added to RequestsHandler.INSTANCE and routed to a screen, and lost or expired ones
 * are removed from it. Location events keep a live driver position, which a won request reports as
 * lat and lng, falling back to shared preferences when no event has arrived.
 */
package co.ralbelix.driver.presentation.components.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.interactors.SharedPrefsUseCase;
import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.Location.Location;
import co.ralbelix.common.presentation.utils.HelperData;
import co.ralbelix.common.presentation.utils.RepeatableTask;
import co.ralbelix.driver.data.repository.Requests.RequestsRepository;
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.domain.interactors.Requests.AcknowledgeWonUseCase;
import co.ralbelix.driver.domain.interactors.Socket.SocketUseCase;
import co.ralbelix.driver.domain.models.CustomEvent.CustomEventFinish;
import co.ralbelix.driver.domain.models.RequestsHandler;
import co.ralbelix.driver.domain.models.RideRequestViewState;
import co.ralbelix.driver.domain.models.request.RequestExpired;
import co.ralbelix.driver.domain.models.request.RequestLost;
import co.ralbelix.driver.domain.models.request.RequestWon;
import co.ralbelix.driver.presentation.components.DriverApplication;
import co.ralbelix.driver.presentation.navigation.Navigator;
import co.ralbelix.driver.presentation.utils.NotificationUtils;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

import timber.log.Timber;

public class SocketService extends Service {

    /**
     * Static, so all instances share it; each ride request that arrives while the app is minimized
     * replaces it with a new lock.
     */
    static PowerManager.WakeLock wakeLock;
    private final String TAG_WAKELOCK = "beat:WAKEUP";
    /**
     * Every storeSharedPreferences and getSharedPreferences* call goes through this, built over
     * SharedPrefsRepository.getInstance().
     */
    private SharedPrefsUseCase prefsUseCase;

    // Declare the connection retry interval and task
    private final int INTERVAL_TIME_CHECK = 4;
    /**
     * Created lazily by startRepeatableTask and cancelled in onDestroy.
     */
    private RepeatableTask retryTask;
    /**
     * Null until the first Location event; after that the same object is overwritten through
     * copyFrom.
     */
    private Location driverPosition;

    public SocketService() {
        this.prefsUseCase = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.i("Socket service starts");
        // startForeground has to follow soon after startSocketService's startForegroundService
        // call or the system treats the service as failing; 1000 is the notification id, which
        // must be non-zero.
        initialize();
        startForeground(1000, NotificationUtils.getDriverServiceNotification(this, NotificationUtils.getNotificationIntent(this)));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after killing it; the intent is never
        // read, so a null one changes nothing.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregisters first so no bus events arrive mid-teardown, and cancels the task before
        // disconnecting, otherwise its next tick would see the socket down and reconnect it.
        unregister();
        retryTask.cancel();
        SocketUseCase.getINSTANCE().disconnect();
    }

    /**
     * Registers on the bus and starts the task that keeps the socket connection alive.
     */
    private void initialize() {
        register();
        startRepeatableTask();
    }

    /**
     * Sets the task which will periodically check for changes to the socket state and will try
     * to reconnect if needed.
     */
    private void setRepeatableTask() {
        // The interval passed is 4 * 1000 = 4000; each tick calls connect only when isConnected is
        // false, so a live connection is left alone.
        retryTask = new RepeatableTask(INTERVAL_TIME_CHECK * 1000, new RepeatableTask.TaskListenerAdapter() {
            @Override
            public void onTaskUpdate() {
                super.onTaskUpdate();
                if (!SocketUseCase.getINSTANCE().isConnected()) {
                    SocketUseCase.getINSTANCE().connect();
                }
            }

            @Override
            public void onTaskFinished() {
                super.onTaskFinished();
            }
        });
        retryTask.startNow();
    }

    private void startRepeatableTask() {
        // If there's no task then we should create one.
        // Otherwise just cancel it and restart it.
        if (retryTask == null) {
            setRepeatableTask();
        } else {
            retryTask.cancel();
            retryTask.startNow();
        }
    }

    public void register() {
        try {
            // Bus exceptions are printed and ignored, so a failed registration does not stop
            // onCreate from reaching startForeground.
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

    /**
     * Start the service.
     *
     * @param context from where the service is to be started.
     */
    public static void startSocketService(Context context) {
        // ContextCompat picks startForegroundService or startService by platform level; either way
        // onCreate then calls startForeground.
        ContextCompat.startForegroundService(context, new Intent(context, SocketService.class));
    }

    /**
     * Stops the service.
     *
     * @param context from where the service is to be stoped.
     */
    public static void stop(Context context) {
        context.stopService(new Intent(context, SocketService.class));
    }

    @Subscribe
    public void onRideRequest(RideRequestViewState state) {
        // The request is stored before any navigation; currentCallFrom then records "1" if it
        // arrived while the app was minimized, "0" otherwise.
        RequestsHandler.INSTANCE.add(state);
        if (DriverApplication.getInstance().isMinimized()) {
            storeSharedPreferences("currentCallFrom", "1");
            try {
                PowerManager pm = (PowerManager) DriverApplication.getInstance().getApplicationContext().getSystemService(Context.POWER_SERVICE);

                // The lock times out after 60000 ms, one minute, releasing itself with no matching
                // release call; failures are swallowed so the request is still routed.
                wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                        TAG_WAKELOCK);

                wakeLock.acquire(60000L);
            } catch (Exception e) {

            }
        } else {
            storeSharedPreferences("currentCallFrom", "0");
        }

        // With the available flag set the status screen opens; otherwise a CustomEventFinish is
        // posted first, then the back-to-back request call screen opens with this state.
        if (getSharedPreferencesBoolean("available")) {
            Navigator.getInstance().navigateToStatusWithRequest(DriverApplication.getInstance().getApplicationContext());
        } else {
            BusProvider.getUIBusInstance().post(new CustomEventFinish());
            Navigator.getInstance().navigateToBackToBackRequestCall(DriverApplication.getInstance().getApplicationContext(), state);
        }
    }

    @Subscribe
    public void onRequestLost(RequestLost event) {
        // Lost and expired requests are both dropped from RequestsHandler.INSTANCE by their
        // state's id.
        RequestsHandler.INSTANCE.remove(event.getState().getId());
    }

    @Subscribe
    public void onRequestExpired(RequestExpired event) {
        RequestsHandler.INSTANCE.remove(event.getState().getId());
    }

    public void storeSharedPreferences(String key, String value) {
        prefsUseCase.savePref(key, value);
    }

    public void storeSharedPreferences(String key, boolean value) {
        prefsUseCase.savePref(key, value);
    }

    public void storeSharedPreferences(String key, int value) {
        prefsUseCase.savePref(key, value);
    }

    @Subscribe
    public void onLocationResponse(Location value) {
        handleLocationResponse(value);
    }

    /**
     * Allocates once, then copies into the same object, so a reference earlier returned by
     * getDriverPosition sees later updates.
     */
    public void setDriverPosition(Location location) {
        if (driverPosition == null) {
            driverPosition = new Location(true);
        }
        driverPosition.copyFrom(location);
    }

    public void handleLocationResponse(Location location) {
        setDriverPosition(location);
    }

    public boolean getSharedPreferencesBoolean(String key) {
        return prefsUseCase.getBooleanPref(key);
    }

    public double getSharedPreferencesDouble(String key) {
        // Doubles are stored as strings and parsed with HelperData.getDoubleValue.
        return HelperData.getDoubleValue(prefsUseCase.getStringPref(key));
    }

    public float getSharedPreferencesFloat(String key) {
        return prefsUseCase.getFloatPref(key);
    }

    public int getSharedPreferencesInt(String key) {
        return prefsUseCase.getIntPref(key);
    }

    public Location getDriverPosition() {

        // Without a live position, a fresh Location is built on every call from the latitude,
        // longtitude, speed, bearing, haccuracy and altitude keys; it is not cached in
        // driverPosition.
        if (driverPosition != null) {
            return driverPosition;
        } else {
            Location persistedDriverLocation = new Location(true);

            persistedDriverLocation.setPosition(
                    new LatLng(
                            getSharedPreferencesDouble("latitude"),
                            getSharedPreferencesDouble("longtitude")
                    )
            );

            persistedDriverLocation.setSpeed(
                    getSharedPreferencesFloat("speed")
            );
            persistedDriverLocation.setBearing(
                    getSharedPreferencesInt("bearing")
            );
            persistedDriverLocation.setHorizontalAccuracy(
                    getSharedPreferencesInt("haccuracy")
            );
            persistedDriverLocation.setAltitude(
                    getSharedPreferencesFloat("altitude")
            );

            return persistedDriverLocation;
        }
    }

    @Subscribe
    public void onRideWon(RequestWon event) {
        // getDriverPosition runs once per coordinate; without a live position each call rebuilds
        // the same stored values, so lat and lng still agree.
        HashMap<String, String> params = new HashMap<>();

        params.put(
                "lat",
                getDriverPosition().getPosition()
                        .getLatString()
        );

        params.put(
                "lng",
                getDriverPosition().getPosition()
                        .getLonString()
        );

        // The acknowledgement carries the won request's id plus the lat and lng strings, sent
        // through RequestsRepository.getInstance().
        AcknowledgeWonUseCase acknowledgeWonUseCase = new AcknowledgeWonUseCase(
                event.getState().getId(), params, RequestsRepository.getInstance()
        );
        acknowledgeWonUseCase.execute();
    }
}
