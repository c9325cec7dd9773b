/*
 * Reports app foreground and background transitions through a StatusCallback. It registers
 * lifecycle callbacks that keep a count of started activities. The first start takes the count
 * from 0 and the last stop returns it to 0. A stop caused by a configuration change is excluded on
 * both sides.
 */
package co.ralbelix.common.presentation.components;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app goes to the foreground (first activity started) or the background (last
 * activity stopped), by counting started activities.
 */
public class AppForegroundDetector {

    public interface StatusCallback {
        void onAppGotoForeground();

        void onAppGotoBackground();
    }

    /**
     * Snapshot of the app's visibility, posted on the UI bus.
     */
    public static class AppStatus {
        private boolean minimized;

        public boolean isMinimized() {
            return minimized;
        }

        public void setMinimized(boolean minimized) {
            this.minimized = minimized;
        }
    }

    /**
     * Each call registers its own counter, so calling init twice fires every callback twice.
     * callback must be non-null, since it is invoked without a check.
     */
    public static void init(Application application, final StatusCallback callback) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int started;
            private boolean changingConfigurations;

            @Override
            public void onActivityStarted(Activity activity) {
                // The check uses the count before the increment. Example: A starts (0 to 1,
                // foreground), B starts (1 to 2, nothing), A stops (2 to 1), B stops (1 to 0,
                // background).
                if (started++ == 0 && !changingConfigurations) {
                    callback.onAppGotoForeground();
                }
                changingConfigurations = false;
            }

            /**
             * A configuration change stops and restarts the activity without leaving the app.
             */
            @Override
            public void onActivityStopped(Activity activity) {
                // During rotation the count reaches 0 with this flag true, so there is no
                // background call. The recreated activity's start then sees 0 but skips the
                // foreground call and clears the flag.
                changingConfigurations = activity.isChangingConfigurations();
                if (--started == 0 && !changingConfigurations) {
                    callback.onAppGotoBackground();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
