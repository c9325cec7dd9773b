/*
 * Base activity that ties each screen into the socket and display lifecycle. On create it
 * registers a logging subscriber on the UI event bus and, if the subclass opts in, applies day or
 * night mode. On each resume it records the current presenter's class name and starts or stops
 * SocketService based on stored preferences. On each pause it disconnects a connected socket.
 * Subclasses must supply getCurrentPresenter, and onDestroy is marked CallSuper because it
 * unregisters the subscriber and releases the night mode delegate.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;

import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.interactors.SharedPrefsUseCase;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.domain.interactors.Socket.SocketUseCase;
import co.ralbelix.driver.domain.models.socket.SocketConnection;
import co.ralbelix.driver.presentation.components.services.DriverService;
import co.ralbelix.driver.presentation.components.services.SocketService;
import co.ralbelix.driver.presentation.utils.NightModeDelegate;

import com.squareup.otto.Subscribe;

import timber.log.Timber;

/**
 * Base class for all the activities in this app domain.
 */

public abstract  class TBActivity extends AppCompatActivity {
    /**
     * Created lazily by getPrefs and reused for every preference read and write.
     */
    private SharedPrefsUseCase prefs;
    /**
     * Kept in a field so the same object can be unregistered from the bus in onDestroy.
     */
    private Object socketSubscriber;
    protected NightModeDelegate nightModeDelegate;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createSocketSubscriber();
        if (supportsNightMode()) {
            setCurrentDayNightMode();
        }
    }

    /**
     * Apply the current day/night mode.
     */
    private void setCurrentDayNightMode() {
        // The delegate is created on first use, keyed by the concrete class name, and shared with
        // getCurrentNightModeType.
        if (nightModeDelegate == null) {
            nightModeDelegate = new NightModeDelegate(this, getClass().getName());
        }
        nightModeDelegate.setCurrentMode();
    }

    /**
     * Creates the delegate even for activities that do not support night mode, and recreates it if
     * called after onDestroy has cleared it.
     */
    public int getCurrentNightModeType () {
        if (nightModeDelegate == null) {
            nightModeDelegate = new NightModeDelegate(this, getClass().getName());
        }
        return nightModeDelegate.getCurrentNightModeType();
    }

    @Override
    public void onResume() {
        super.onResume();
        Presenter presenter = getCurrentPresenter();
        if(presenter != null) {
            // Stored under the lastPresenter key on every resume, so it always names the presenter
            // of the most recently resumed activity that has one.
            getPrefs().savePref("lastPresenter", presenter.getClass().getName());
        }
        restartSocketService();
    }

    private SharedPrefsUseCase getPrefs() {
        if (prefs == null) {
            prefs = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        }
        return prefs;

    }

    private void restartSocketService() {
        // Starts the service only if all of these hold: a stored password that is neither null nor
        // empty, the blocked flag false, either the available flag true or DriverService running,
        // and this activity not excluded. In every other case the service is stopped.
        if(getPrefs().getStringPref("PASSWORD") != null && !getPrefs().getStringPref("PASSWORD").equals("")
                && !getPrefs().getBooleanPref("blocked") && (getPrefs().getBooleanPref("available")
                || DriverService.isRunning(this)) && !isNotActCapableForSocket()) {
            startService(new Intent(this, SocketService.class));
        } else {
            stopService(new Intent(this, SocketService.class));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause drops a live socket, and the next onResume decides again whether to start
        // the service.
        disconnectSocket();
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterSocket();
        cleanupNightModeDelegate();
    }

    private void cleanupNightModeDelegate() {
        if (nightModeDelegate != null) {
            nightModeDelegate.onDestroy();
            nightModeDelegate = null;
        }
    }

    /**
     * Disconnect in case the app is in background.
     */
    private void disconnectSocket() {
        SocketUseCase socketUseCase = SocketUseCase.getINSTANCE();
        if (socketUseCase.isConnected()) {
            socketUseCase.disconnectOnPause();
        }
    }

    private void createSocketSubscriber() {
        final String className = this.getClass().getSimpleName();
        // An anonymous object is used because the bus finds handlers through the Subscribe
        // annotation. It only logs the activity's simple class name when a SocketConnection event
        // is posted.
        socketSubscriber = new Object() {
            @Subscribe
            public void onConnected(SocketConnection connection) {
                Timber.i("Class: %s connected to socket", className);
            }
        };
        BusProvider.getUIBusInstance().register(socketSubscriber);
    }

    /**
     * UnRegister the socket subscriber if any.
     */
    protected void unregisterSocket() {
        if (socketSubscriber != null) {
            BusProvider.getUIBusInstance().unregister(socketSubscriber);
        }
    }

    /**
     * Avoid connecting to the socket for some activities.
     * @return true if this activity should not connect to the socket.
     */
    private boolean isNotActCapableForSocket() {
        // The web view activity is excluded only while no username is stored, meaning null or
        // empty.
        if (this instanceof WebviewActivity) {
            return getPrefs().getStringPref("USERNAME") == null ||
                    getPrefs().getStringPref("USERNAME").equals("");
        }
        // Otherwise the listed activity types are always excluded, and every other subclass may
        // run the socket service.
        return this instanceof ActStart || this instanceof ConnectHelpActivity
                || this instanceof ConnectStepNumberActivity || this instanceof ConnectStepPinActivity
                || this instanceof ActRegistration || this instanceof ActAvatarUpload
                || this instanceof ActAvatarUploadPreM || this instanceof ActDocumentsUpload
                || this instanceof ActDocumentsUploadPreM || this instanceof ActDocumentsUploadReview
                || this instanceof FinalRegistrationStepActivity || this instanceof ActVoiceCall;
    }


    /**
     * Keeps the screen on and lets the window show over the lock screen, dismiss the keyguard and
     * wake the screen. It is package-private, so only activities in this package can call it.
     */
    void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * Returns true by default; subclasses may override it.
     */
    public boolean allowServiceNotificationWhenOnBackground() {
        return true;
    }

    public abstract Presenter getCurrentPresenter();

    /**
     * Returns false by default, so night mode is applied only in subclasses that override this to
     * return true.
     */
    protected boolean supportsNightMode() {
        return false;
    }

}
