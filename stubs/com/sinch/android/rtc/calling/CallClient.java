// Stand-in for the Sinch voice SDK (com.sinch.android.rtc.calling, not served): places calls, and takes as incoming the calls
// another party (a test, through callFrom) places to its started client's user id; listeners run on the main looper.
package com.sinch.android.rtc.calling;

import android.os.Handler;
import android.os.Looper;

import com.sinch.android.rtc.SinchClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallClient {
    /** The calls placed through any client, newest last: the other side (a test) answers or hangs them up. */
    public static final List<Call> PLACED = new CopyOnWriteArrayList<>();

    /** The clients that listen for incoming calls. */
    private static final CopyOnWriteArrayList<CallClient> LISTENING = new CopyOnWriteArrayList<>();

    final Handler handler = new Handler(Looper.getMainLooper());
    private final SinchClient sinchClient;
    private final List<CallClientListener> listeners = new CopyOnWriteArrayList<>();

    public CallClient(SinchClient sinchClient) {
        this.sinchClient = sinchClient;
    }

    public void setRespectNativeCalls(boolean respect) {
    }

    public void addCallClientListener(CallClientListener listener) {
        listeners.add(listener);
        LISTENING.addIfAbsent(this);
    }

    /**
     * The other side (a test) calls userId as callerId: each started client of that user id gets the
     * call as incoming. Returns the call, for the other side to hang up, or null when no such client is started.
     */
    public static Call callFrom(String callerId, String userId) {
        Call call = null;
        for (CallClient client : LISTENING) {
            if (client.sinchClient.isStarted() && userId.equals(client.sinchClient.getLocalUserId())) {
                if (call == null) call = new Call(client, callerId);
                Call incoming = call;
                client.handler.post(() -> {
                    for (CallClientListener listener : client.listeners) listener.onIncomingCall(client, incoming);
                });
            }
        }
        return call;
    }

    public Call callUser(String userId) {
        Call call = new Call(this, userId);
        PLACED.add(call);
        handler.post(call::progress);
        return call;
    }
}
