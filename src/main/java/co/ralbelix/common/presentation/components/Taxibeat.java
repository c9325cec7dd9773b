/*
 * Application class that keeps a static reference to itself, tracks a counted number of activities
 * and whether the app is minimized. onCreate stores the instance and registers a
 * foreground/background callback, then initializes Branch. The callback flips the minimized flag
 * and posts a fresh AppStatus on the UI bus. getInstance fails until onCreate has run.
 */
package co.ralbelix.common.presentation.components;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import co.ralbelix.common.domain.executors.BusProvider;

import io.branch.referral.Branch;

public class Taxibeat extends MultiDexApplication {
    /**
     * Set in onCreate; until then getInstance throws IllegalStateException.
     */
    private static Taxibeat instance;

    private int activityCounter = 0;
    /**
     * Starts true, so isMinimized reports minimized until the first foreground callback.
     */
    private boolean minimized = true;

    /**
     * Returns the application instance
     **/
    public static Taxibeat getInstance() {
        checkInstance();
        return instance;
    }

    private static void checkInstance() {
        if (instance == null)
            throw new IllegalStateException("Application not created yet!");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the detector and Branch setup, so getInstance works from here on.
        instance = this;

        AppForegroundDetector.init(this, new AppForegroundDetector.StatusCallback() {
            @Override
            public void onAppGotoForeground() {
                minimized = false;
                BusProvider.getUIBusInstance().post(getAppStatus());
            }

            @Override
            public void onAppGotoBackground() {
                minimized = true;
                BusProvider.getUIBusInstance().post(getAppStatus());
            }
        });

        // Initialize branch IO
        initBranchIO();
    }

    /**
     * Initialize Branch. This method should be called at the start of the application.
     */
    private void initBranchIO() {
        // Enable branch logging
        Branch.enableLogging();

        // Create Branch object
        Branch.getAutoInstance(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, which happens before onCreate.
        MultiDex.install(this);
    }

    public void increaseCounterActivity() {
        activityCounter++;
    }

    /**
     * Clamped so an extra decrease at 0 leaves the counter at 0 instead of -1.
     */
    public void decreaseCounterActivity() {
        activityCounter--;
        if (activityCounter <= 0)
            activityCounter = 0;
    }

    public int getCounterActivity() {
        return activityCounter;
    }

    public boolean isMinimized() {
        return this.minimized;
    }

    /**
     * Each post gets a new status object holding the flag's value at that moment.
     */
    private AppForegroundDetector.AppStatus getAppStatus() {
        AppForegroundDetector.AppStatus status = new AppForegroundDetector.AppStatus();
        status.setMinimized(this.minimized);

        return status;
    }
}
