// Stand-in for the Sinch voice SDK (com.sinch.android.rtc.calling, not served): details of a call, here its end cause.
package com.sinch.android.rtc.calling;

public class CallDetails {
    CallEndCause endCause;

    public CallEndCause getEndCause() {
        return endCause;
    }
}
