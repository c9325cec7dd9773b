// Stand-in for the Sinch voice SDK (com.sinch.android.rtc.calling, not served): incoming-call callback.
package com.sinch.android.rtc.calling;

public interface CallClientListener {
    void onIncomingCall(CallClient callClient, Call call);
}
