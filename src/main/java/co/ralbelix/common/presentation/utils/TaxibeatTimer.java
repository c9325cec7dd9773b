/*
 * Repeats a callback at a fixed period. A java.util.Timer fires on its own thread and posts a
 * message to a Handler, which calls the listener on the thread whose Looper the Handler bound to
 * when this object was built.
 */
package co.ralbelix.common.presentation.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class TaxibeatTimer {

    private TimerCallback listener;
    private java.util.Timer timer;
    private MessageHandler messageHandler;
    private boolean cancelled;

    public TaxibeatTimer() {
        cancelled = false;

        timer = new java.util.Timer();
        messageHandler = new MessageHandler();
    }

    public void schedule(TimerCallback listener, long initialDelay, long period) {
        this.listener = listener;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                messageHandler.obtainMessage().sendToTarget();
            }
        }, initialDelay, period);
    }

    public void cancel() {
        this.cancelled = true;
        // Once cancelled, the Timer throws on any further schedule call.
        timer.cancel();
    }

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            // The flag drops messages already queued before cancel took effect.
            if (listener != null && !cancelled) {
                listener.onInterval();
            }
        }
    }

    public interface TimerCallback {

        void onInterval();

    }

}
