package standin.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Host part: an activity the app recreates (Activity.recreate, as AppCompat does when the night
 * mode changes) is relaunched by the activity manager, once however often it was asked before the
 * relaunch. Robolectric relaunches it at each request, one inside another; here the request is
 * kept, for Host to relaunch it.
 */
@Implements(Activity.class)
public class ShadowActivityRelaunch extends ShadowActivity {

    /** The activities to relaunch. */
    static final Set<Activity> RELAUNCH = ConcurrentHashMap.newKeySet();

    @RealObject
    private Activity activity;

    @Override
    @Implementation
    protected void recreate() {
        RELAUNCH.add(activity);
    }
}
