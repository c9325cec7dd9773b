// Stand-in for the Sinch voice SDK (com.sinch.android.rtc, not served): entry point to the client builder.
package com.sinch.android.rtc;

public class Sinch {
    public static SinchClientBuilder getSinchClientBuilder() {
        return new SinchClientBuilder();
    }
}
