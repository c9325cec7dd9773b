// Stand-in for Crashlytics crash reporting (com.crashlytics.android, not served): writes the log trail and non-fatal exceptions, with the keys kept in memory, to logcat; no network.
package com.crashlytics.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static final Map<String, String> KEYS = new HashMap<>();

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static synchronized void setString(String key, String value) {
        KEYS.put(key, value);
    }

    public static synchronized void logException(Throwable throwable) {
        // Logcat only here; Crashlytics sends non-fatals to its servers.
        Log.w(TAG, "Non-fatal, keys " + KEYS, throwable);
    }
}
