/*
 * Application entry point for the driver app: on launch it relaxes the VM policy, registers itself
 * for activity lifecycle callbacks, starts crash reporting, Tune and Leanplum, creates
 * notification channels and starts the Sinch call service. The activity callbacks keep a count of
 * live activities, starting a periodic Leanplum content refresh when the first activity is created
 * and cancelling it when the count returns to zero. Pause and resume callbacks track the last
 * paused TBActivity, which onTrimMemory uses to show the driver service notification once the
 * whole UI goes to the background; any resume hides it again.
 */
package co.ralbelix.driver.presentation.components;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentCallbacks2;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.domain.interactors.SharedPrefsUseCase;
import co.ralbelix.common.presentation.components.Taxibeat;
import co.ralbelix.common.presentation.presenters.SinchPresenter;
import co.ralbelix.common.presentation.utils.RepeatableTask;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.presentation.components.activities.ActStart;
import co.ralbelix.driver.presentation.components.activities.TBActivity;
import co.ralbelix.driver.presentation.components.services.DriverService;
import co.ralbelix.driver.presentation.components.services.DriverSinchService;
import co.ralbelix.driver.presentation.utils.NotificationUtils;

import com.crashlytics.android.Crashlytics;
import com.leanplum.Leanplum;
import com.leanplum.LeanplumActivityHelper;
import com.leanplum.LeanplumPushNotificationCustomizer;
import com.leanplum.LeanplumPushService;
import com.tune.application.TuneActivityLifecycleCallbacks;

import io.fabric.sdk.android.Fabric;

public class DriverApplication extends Taxibeat implements Application.ActivityLifecycleCallbacks {

    /**
     * Exists only while at least one activity is alive; null otherwise.
     */
    private RepeatableTask updateLeanplumSettingsTask;

    /**
     * Non-null only between a TBActivity pausing and the next activity resuming, which is how
     * onTrimMemory tells the app went to the background from a TBActivity.
     */
    private TBActivity lastActivityPaused;

    /**
     * Stays null until a start succeeds, so a failed start can be retried by calling
     * startSinchIntegration again.
     */
    private DriverSinchService sinchService;

    @Override
    public void onCreate() {
        super.onCreate();
        // A VmPolicy built without any detect calls detects nothing, replacing whatever VM policy
        // was active before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Registered before anything else so the activity counter sees every activity from the
        // first one on.
        this.registerActivityLifecycleCallbacks(this);
        initializeSdks();
        // Leanplum setup reads the stored login country, so the shared preferences repository must
        // already be usable here.
        initIntegrations();
        NotificationUtils.createNotificationChannels();
        startSinchIntegration();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        cancelLeanplumUpdateSettingsTask();
        unregisterActivityLifecycleCallbacks(this);
        // Android calls onTerminate only in emulated process environments, never on production
        // devices, so this cleanup does not run on a real phone.
        unregisterComponentCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Checked before incrementing, so the refresh task is started only for the first activity
        // created while none were alive.
        if (getCounterActivity() == 0) {
            initLeanplumUpdateSettingsTask();
        }

        increaseCounterActivity();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Any resumed activity means the UI is visible again, so the paused reference is cleared
        // and the background notification is hidden.
        lastActivityPaused = null;
        NotificationUtils.hideDriverServiceNotification(this);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof TBActivity) {
            lastActivityPaused = (TBActivity) activity;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Decremented first, so a count of zero here means the last live activity has just gone.
        decreaseCounterActivity();
        if (getCounterActivity() == 0) {
            allActivitiesDestroyed();
        }
    }

    /**
     * Shows the driver service notification when the UI becomes hidden.
     *
     * @param level the memory-related event that was raised.
     */
    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);

        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI leaves the screen; the
        // notification also needs the service running and a paused TBActivity that allows it.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            if (DriverService.isRunning(this) && lastActivityPaused != null && lastActivityPaused.allowServiceNotificationWhenOnBackground()) {
                NotificationUtils.showDriverServiceNotification(lastActivityPaused);
            }
        }
    }

    private void allActivitiesDestroyed() {
        cancelLeanplumUpdateSettingsTask();
    }

    private void initIntegrations() {
        initTuneIntegration();
        initLeanplumIntegration();
    }

    private void initializeSdks() {
        Fabric.with(this, new Crashlytics());
    }

    private void initTuneIntegration() {
        this.registerActivityLifecycleCallbacks(new TuneActivityLifecycleCallbacks());
    }

    private void initLeanplumIntegration() {
        Leanplum.setApplicationContext(this);
        LeanplumActivityHelper.enableLifecycleCallbacks(this);

        // when a defer message occurs in these Activities, they are queued and displayed later
        // Rendering the messages are auto managed by LeanplumActivityHelper
        LeanplumActivityHelper.deferMessagesForActivities(ActStart.class);

        // A stored login country of "sandbox" selects the development app id and key; any other
        // value uses production ones.
        String country = new SharedPrefsUseCase(SharedPrefsRepository.getInstance()).getStringPref("countryLogin");
        if (country.equals("sandbox")) {
            Leanplum.setAppIdForDevelopmentMode(getString(R.string.leanplum_app_id_dev), getString(R.string.leanplum_access_key_dev));
        } else {
            Leanplum.setAppIdForProductionMode(getString(R.string.leanplum_app_id), getString(R.string.leanplum_access_key));
        }

        // The customizer is installed before Leanplum.start so pushes handled after start already
        // use it.
        createLeanplumNotificationCustomizer();
        Leanplum.start(this);
    }

    private void createLeanplumNotificationCustomizer() {

        LeanplumPushService.setCustomizer(new LeanplumPushNotificationCustomizer() {
            @Override
            public void customize(NotificationCompat.Builder notificationBuilder, Bundle bundle) {
                // The vibration pattern alternates off and on durations in milliseconds: wait
                // 1000, vibrate 500, wait 1000, vibrate 500.
                notificationBuilder.setSmallIcon(R.drawable.alert_icon)
                        .setColor(ContextCompat.getColor(DriverApplication.this,R.color.textview_black ))
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setVibrate(new long[]{1000, 500, 1000, 500})
                        .setAutoCancel(true)
                        .setChannelId("IMPORTANT_PUSH_NOTIFICATIONS_CHANNEL_ID");
            }

            // The platform Notification.Builder variant is left unchanged; only the compat builder
            // is customized.
            @Override
            public void customize(Notification.Builder notificationBuilder, Bundle bundle,
                                  @Nullable Notification.Style style) {
            }
        });
    }

    private void initLeanplumUpdateSettingsTask() {
        // Cancelling any existing task first keeps two refresh loops from running at once if this
        // is called again.
        if (updateLeanplumSettingsTask != null) updateLeanplumSettingsTask.cancel();

        // The interval is 2 * 60 * 1000 = 120000, which is two minutes when counted in
        // milliseconds; each tick forces a Leanplum content update.
        updateLeanplumSettingsTask = new RepeatableTask(2 * 60 * 1000, new RepeatableTask.TaskListenerAdapter() {
            @Override
            public void onTaskUpdate() {
                super.onTaskUpdate();
                Leanplum.forceContentUpdate();
            }
        });
        updateLeanplumSettingsTask.startWithDelay();
    }

    private void cancelLeanplumUpdateSettingsTask() {
        if (updateLeanplumSettingsTask != null) {
            updateLeanplumSettingsTask.cancel();
            // Nulling the field makes repeated cancels harmless and lets
            // initLeanplumUpdateSettingsTask start fresh.
            updateLeanplumSettingsTask = null;
        }
    }

    public void startSinchIntegration() {
        // The null check makes repeated calls no-ops once a service has started successfully.
        if (sinchService == null) {
            SharedPrefsUseCase spuc = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
            SinchPresenter.SinchStartOptions options = new SinchPresenter.SinchStartOptions();
            options.setSinchUID(spuc.getStringPref("SINCHUID"));
            options.setKey(spuc.getStringPref("sinch_app_key"));
            options.setSecret(spuc.getStringPref("sinch_app_secret"));
            options.setEnvironment(spuc.getStringPref("sinch_environment"));
            sinchService = new DriverSinchService(options);
            // The credentials come from shared preferences under fixed keys; if start reports
            // failure, the service is dropped below and is not used to listen for calls.
            boolean sinchStarted = sinchService.start(this);
            if (sinchStarted) {
                // Incoming calls are listened for only on a service that actually started.
                sinchService.listenToIncomingCalls(true);
            } else {
                sinchService = null;
            }
        }
    }
}
