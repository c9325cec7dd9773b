// Stand-in for the Sinch voice SDK (com.sinch.android.rtc, not served): a local client of one user id without a network link; callbacks are posted to the main looper.
package com.sinch.android.rtc;

import android.os.Handler;
import android.os.Looper;

import com.sinch.android.rtc.calling.CallClient;

import java.util.concurrent.CopyOnWriteArrayList;

public class SinchClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<SinchClientListener> listeners = new CopyOnWriteArrayList<>();
    private final CallClient callClient = new CallClient(this);
    private final String userId;
    private boolean started;

    SinchClient(String userId) {
        this.userId = userId;
    }

    public String getLocalUserId() {
        return userId;
    }

    public void setSupportCalling(boolean supportCalling) {
    }

    public void setSupportActiveConnectionInBackground(boolean support) {
    }

    public void startListeningOnActiveConnection() {
    }

    public void stopListeningOnActiveConnection() {
    }

    public void addSinchClientListener(SinchClientListener listener) {
        listeners.add(listener);
    }

    public CallClient getCallClient() {
        return callClient;
    }

    public void start() {
        // This client always starts, one main-loop turn later. Sinch's client connects to its
        // service first and may call onClientFailed instead.
        handler.post(() -> {
            started = true;
            for (SinchClientListener listener : listeners) listener.onClientStarted(this);
        });
    }

    public boolean isStarted() {
        return started;
    }

    public void terminate() {
        started = false;
        handler.post(() -> {
            for (SinchClientListener listener : listeners) listener.onClientStopped(this);
        });
    }
}
