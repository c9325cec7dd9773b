// Stand-in for the Sinch voice SDK (com.sinch.android.rtc.calling, not served): a call that progresses, is established when answered and ends with its cause.
package com.sinch.android.rtc.calling;

import java.util.concurrent.CopyOnWriteArrayList;

public class Call {
    private final CallClient client;
    private final String remoteUserId;
    private final CopyOnWriteArrayList<CallListener> listeners = new CopyOnWriteArrayList<>();
    private final CallDetails details = new CallDetails();
    private boolean established;

    Call(CallClient client, String remoteUserId) {
        this.client = client;
        this.remoteUserId = remoteUserId;
    }

    void progress() {
        if (details.endCause == null)
            for (CallListener listener : listeners) listener.onCallProgressing(this);
    }

    public void answer() {
        if (established || details.endCause != null) return;
        established = true;
        client.handler.post(() -> {
            for (CallListener listener : listeners) listener.onCallEstablished(this);
        });
    }

    /** Ends the call: HUNG_UP once established, DENIED while it was still ringing. */
    public void hangup() {
        if (details.endCause != null) return;
        // Any hang-up before an answer ends with DENIED here, whereas Sinch gives CANCELED when
        // the caller hangs up first.
        details.endCause = established ? CallEndCause.HUNG_UP : CallEndCause.DENIED;
        client.handler.post(() -> {
            for (CallListener listener : listeners) listener.onCallEnded(this);
        });
    }

    public void addCallListener(CallListener listener) {
        listeners.add(listener);
    }

    public void removeCallListener(CallListener listener) {
        listeners.remove(listener);
    }

    public String getRemoteUserId() {
        return remoteUserId;
    }

    public CallDetails getDetails() {
        return details;
    }
}
