// Stand-in for the Sinch voice SDK (com.sinch.android.rtc.calling, not served): places calls; listeners run on the main looper.
package com.sinch.android.rtc.calling;

import android.os.Handler;
import android.os.Looper;

public class CallClient {
    final Handler handler = new Handler(Looper.getMainLooper());

    public void setRespectNativeCalls(boolean respect) {
    }

    /** No incoming calls reach this stand-in, so the listener is never called. */
    public void addCallClientListener(CallClientListener listener) {
    }

    public Call callUser(String userId) {
        Call call = new Call(this, userId);
        handler.post(call::progress);
        return call;
    }
}
