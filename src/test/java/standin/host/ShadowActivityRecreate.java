/*
 * Replaces Activity.recreate so that a request only joins a shared queue, which Host drains to
 * relaunch the activity; super is never called, so nothing is recreated here.
 */
package standin.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Host part: an activity that asks to be recreated (a theme's night mode changed) is relaunched by
 * a device's activity manager once the main thread is free. Robolectric's recreates the instance
 * inside the looper's run, nesting one recreate in another; here the request is kept for Host to
 * relaunch the activity on its task.
 */
@Implements(Activity.class)
public class ShadowActivityRecreate extends ShadowActivity {

    /** The activities that asked to be recreated and were not yet. */
    static final Queue<Activity> ASKED = new ConcurrentLinkedQueue<>();

    @Override
    @Implementation
    protected void recreate() {
        // Asking again before the relaunch adds nothing, so repeated requests lead to one
        // relaunch.
        if (!ASKED.contains(realActivity)) {
            ASKED.add(realActivity);
        }
    }
}
