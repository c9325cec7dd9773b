package co.ralbelix.common.presentation.utils;

import android.os.Handler;

/**
 * Runs a listener on a Handler at a fixed interval, optionally capped by maxRepeats, and is itself
 * the posted Runnable so removeCallbacks(this) clears every pending run.
 */
public class RepeatableTask implements Runnable {

    private long interval;
    private Handler handler;
    private TaskListener listener;

    /**
     * If enabled, a scheduled run only fires when the interval has been marked as fired.
     */
    private boolean smartPolling;

    /**
     * Smart polling helper fields. Used to not call the listener from interval()
     * if the interval is not elapsed.
     */
    private long lastFiredOn = 0;
    private boolean intervalFired = true;

    private int maxRepeats = 0;
    private int currentRepeat = 0;
    public boolean isRunning = false;

    public RepeatableTask(long interval) {
        this.interval = interval;
        // The Handler binds to the constructing thread's Looper, so callbacks run on that thread
        // and construction needs a thread with a Looper.
        handler = new Handler();
    }

    public RepeatableTask(long interval, TaskListener listener) {
        this.listener = listener;
        this.interval = interval;
        handler = new Handler();
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void setSmartPolling(boolean smartPolling) {
        this.smartPolling = smartPolling;
    }

    /**
     * Will launch the listener logic if the interval is elapsed, otherwise won't do anything.
     * Use interval(long newInterval) to pass a new interval and restart the task.
     */
    public void interval() {
        intervalFired = true;
        // With lastFiredOn at 0 the first call always passes; after that, with interval 5000 a
        // call 3000 ms after the last fire only sets intervalFired so the next scheduled run does
        // the update.
        if (System.currentTimeMillis() >= lastFiredOn + interval) {
            // Cleared before doUpdate so a scheduled run in smart polling mode skips until
            // interval() or cancel() marks it fired again.
            intervalFired = false;
            lastFiredOn = System.currentTimeMillis();
            doUpdate();
        }
    }

    /**
     * Will launch the listener logic if the interval is elapsed, then, if newInterval differs
     * from the current interval, restarts the task with this new interval.
     */
    public void interval(long newInterval) {
        interval();
        updateInterval(newInterval);
    }

    public void setMaxRepeats(int maxRepeats) {
        this.maxRepeats = maxRepeats;
    }

    public int getCurrentRepeat() {
        return currentRepeat;
    }

    public void startWithDelay() {
        currentRepeat = 0;
        handler.postDelayed(this, interval);
        isRunning = true;
    }

    public void startNow() {
        currentRepeat = 0;
        // Starts after a fixed 500 ms rather than at once, whatever the interval.
        handler.postDelayed(this, 500);
        isRunning = true;
    }

    public void cancel() {
        if(smartPolling) {
            intervalFired = true;
        }
        currentRepeat = 0;
        // Removes every pending post of this task, including the one queued by repeat().
        handler.removeCallbacks(this);
        isRunning = false;
    }

    public void reset() {
        maxRepeats = 0;
        currentRepeat = 0;
        // Cancel before starting again so only one run stays queued; otherwise two chains would
        // post in parallel.
        cancel();
        startNow();
    }

    public void updateInterval(long interval) {
        if (this.interval != interval) {
            this.interval = interval;
            cancel();
            startWithDelay();
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void run() {
        if(!smartPolling) {
            // If smart polling is not enabled fire the logic
            doUpdate();
        } else {
            // If smart polling is enabled check if the interval was fired.
            if(intervalFired) {
                // Do the update logic and fire interval.
                intervalFired = false;
                lastFiredOn = System.currentTimeMillis();
                doUpdate();
            }
        }
    }

    /**
     * If repeats are set to 0 task would try to repeat indefinitely.
     */
    private void doUpdate() {
        if (maxRepeats > 0) {
            if (currentRepeat < maxRepeats) {
                listener.onTaskUpdate();
                repeat();
            } else {
                // Reached on the run after the last update, so with maxRepeats 3 the listener sees
                // three updates, then onTaskFinished one interval later.
                cancel();
                listener.onTaskFinished();
            }
        } else {
            listener.onTaskUpdate();
            repeat();
        }
    }

    private void repeat() {
        currentRepeat++;
        handler.removeCallbacks(this);
        handler.postDelayed(this, interval);
    }

    public interface TaskListener {
        void onTaskUpdate();

        void onTaskFinished();
    }

    public static abstract class TaskListenerAdapter implements TaskListener {

        @Override
        public void onTaskUpdate() {

        }

        @Override
        public void onTaskFinished() {

        }
    }


}
