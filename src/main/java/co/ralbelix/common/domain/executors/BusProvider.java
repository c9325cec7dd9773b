/*
 * Holds two process-wide Otto buses as static singletons, created when the class loads and never
 * replaced. The rest bus delivers on whichever thread posts. The UI bus, a MainThreadBus, moves
 * posts from other threads onto the main looper before Otto dispatches them.
 */
package co.ralbelix.common.domain.executors;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The two app-wide Otto buses: repositories and use cases talk on the rest bus, use cases hand
 * results to presenters on the UI bus. Both accept calls from any thread.
 */
public final class BusProvider {

    private static final Bus REST_BUS = new Bus(ThreadEnforcer.ANY, "rest");
    private static final Bus UI_BUS = new MainThreadBus();

    private BusProvider() {
    }

    public static Bus getRestBusInstance() {
        return REST_BUS;
    }

    public static Bus getUIBusInstance() {
        return UI_BUS;
    }

    /**
     * Posts from a background thread are handed to the main looper, so UI subscribers always run
     * on the main thread.
     */
    private static final class MainThreadBus extends Bus {
        /**
         * Built with the main looper passed in, so it can be created on any thread.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        MainThreadBus() {
            super(ThreadEnforcer.ANY, "ui");
        }

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                // Calling super skips this override's thread check. Delivery is queued, so post
                // returns before any subscriber runs.
                mainHandler.post(() -> MainThreadBus.super.post(event));
            }
        }
    }
}
