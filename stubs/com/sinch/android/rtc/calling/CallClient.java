// Stand-in for the Sinch voice SDK (com.sinch.android.rtc.calling, not served): places calls; listeners run on the main looper.
package com.sinch.android.rtc.calling;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallClient {
    /** The calls placed through any client, newest last: the other side (a test) answers or hangs them up. */
    public static final List<Call> PLACED = new CopyOnWriteArrayList<>();

    final Handler handler = new Handler(Looper.getMainLooper());

    public void setRespectNativeCalls(boolean respect) {
    }

    /** No incoming calls reach this stand-in, so the listener is never called. */
    public void addCallClientListener(CallClientListener listener) {
    }

    public Call callUser(String userId) {
        Call call = new Call(this, userId);
        PLACED.add(call);
        handler.post(call::progress);
        return call;
    }
}
