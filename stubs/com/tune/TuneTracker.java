// Stand-in for Tune install attribution (com.tune, not served): logs the install referrer it is handed.
package com.tune;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TuneTracker {
    public void onReceive(Context context, Intent intent) {
        Log.i("Tune", "Install referrer: " + intent.getStringExtra("referrer"));
    }
}
