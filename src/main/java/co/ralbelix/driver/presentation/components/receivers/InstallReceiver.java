/*
 * Hands each received broadcast to a new TuneTracker, printing rather than propagating any
 * exception it throws, so onReceive never fails.
 */
package co.ralbelix.driver.presentation.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tune.TuneTracker;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            new TuneTracker().onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
