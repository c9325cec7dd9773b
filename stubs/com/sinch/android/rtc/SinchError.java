// Stand-in for the Sinch voice SDK (com.sinch.android.rtc, not served): the reason a client failed.
package com.sinch.android.rtc;

public interface SinchError {
    String getMessage();
}
