/*
 * Keeps one Runnable wrapping the listener and one Handler on the main looper. Because start and
 * cancel both remove that Runnable first, at most one run is pending however often start is
 * called, and the listener always runs on the main thread.
 */
package co.ralbelix.common.presentation.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the listener once on the main thread after a delay; cancel() drops a pending run.
 */
public class FutureTask {

    public interface OnTaskRunListener {
        void onTaskRun();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;

    public FutureTask(final OnTaskRunListener listener) {
        task = new Runnable() {
            @Override
            public void run() {
                listener.onTaskRun();
            }
        };
    }

    /**
     * Starting again replaces the pending run.
     */
    public void start(long delayMs) {
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayMs);
    }

    public void cancel() {
        handler.removeCallbacks(task);
    }
}
