// Stand-in for the Sinch voice SDK (com.sinch.android.rtc, not served): a push payload and the device it goes to.
package com.sinch.android.rtc;

public interface PushPair {
}
