// Stand-in for the Sinch voice SDK (com.sinch.android.rtc, not served): recognises Sinch push payloads.
package com.sinch.android.rtc;

import java.util.Map;

public class SinchHelpers {
    public static boolean isSinchPushPayload(Map<String, String> payload) {
        return payload != null && payload.containsKey("sinch");
    }
}
