/*
 * Drives the app under Robolectric as a device, its launcher and its activity manager would, for
 * tests that act as the user. The static setup (prepareDevice, moveDevice, backend) fills in the
 * device: its packages, permissions, location, cameras and media provider. A Host instance then
 * keeps the app's one task as a list of entries and its running services as a map. launch, open,
 * tap, drag and the run methods all lead to round, which advances the main looper, draws a frame,
 * moves the focus, starts and stops services, picks up the activities started for a result,
 * finishes, recreates, and resets each entry's task-root flag. Construct the Host, and call
 * prepareDevice, before launching.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import androidx.core.app.JobIntentService;

import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.backend.Backend;

/**
 * The host's part for the app under Robolectric, as a device and its launcher do it: a device with
 * the app's permissions granted, Play services installed, GPS and network location on with a fix,
 * its time zone, a device id, cameras, the media provider and two navigation apps; the launcher intent to ActStart, links as VIEW
 * intents; an activity manager that keeps the app's one task (launch modes, back stack, results),
 * runs its services and moves the clock with the time that passes; the system's document picker
 * and camera app, which answer the app, and the other apps it opens; a picture of the screen shown.
 */
public final class Host {

    /** The most the main looper's clock moves in one round. */
    private static final long STEP_MILLIS = 100;

    /** One activity of the task, with what started it. */
    private static final class Entry {
        /**
         * Not final: recreate swaps in the controller of the new instance and keeps the entry, its
         * intent, request code and caller.
         */
        ActivityController<? extends Activity> controller;
        final Intent intent;
        /**
         * -1 for starts that asked no result (launch, open); finish hands a result back only when
         * this is 0 or more.
         */
        final int requestCode;
        /**
         * The entry that was on top when this one started; finish delivers the result only if the
         * entry now below is still this one.
         */
        final Entry caller;
        /** Its instances before it was recreated: they keep its token, so finishing one finishes it. */
        final List<Activity> former = new ArrayList<>();

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Entry caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    /** The app's one task, its root first. */
    private final List<Entry> task = new ArrayList<>();
    /** The services running. */
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Shared by every service and counted up before use, so the first onStartCommand gets 1 and
     * every later one a larger id.
     */
    private int startId;
    /** The activity last started: Robolectric's record of the app's activity starts is read through its shadow. */
    private Activity last;
    /** The activity whose window has the focus. */
    private Activity focused;
    /** Whether the user left the app for the launcher (home). */
    private boolean away;
    /** What the renderer draws the windows on. */
    private Bitmap screen;
    /** The wall time up to which the main looper's clock has moved. */
    private long clock = System.currentTimeMillis();
    /** The intents that opened another app's activity on the device (a navigation app), oldest first. */
    private final List<Intent> opened = new ArrayList<>();

    /**
     * The queues cleared here are static and shared with the shadows, so each new Host starts with
     * none of the work a previous one left.
     */
    public Host() {
        // A device draws a frame as its clock moves on, not one whenever the looper idles.
        ShadowChoreographer.setPaused(true);
        // Work an earlier run of the app enqueued went with its process.
        ShadowJobSchedulerWork.ENQUEUED.clear();
        // Drops the fused location state a previous run left behind.
        ShadowFusedLocationProviderClient.reset();
        // Recreate requests a previous run left are dropped, or recreate would act on activities
        // that no longer exist.
        ShadowActivityRecreate.ASKED.clear();
    }

    /** Starts the backend stand-in and points the app's fixed login host at it. */
    public static Backend backend() {
        // Every property below gets this same URL, so each of those hosts reaches the one backend.
        Backend backend = Backend.start();
        System.setProperty("hub", backend.url());
        System.setProperty("hub.sandbox", backend.url());
        System.setProperty("geocoding", backend.url());
        System.setProperty("foursquare", backend.url());
        return backend;
    }

    /**
     * Static, acting on Robolectric's application; call it before launch. The coordinates become
     * the GPS last-known fix through moveDevice, after the location providers are turned on.
     */
    public static void prepareDevice(double lat, double lng) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Grants every permission the manifest requests, so the app's permission checks pass
        // without asking.
        shadowOf(app).grantPermissions(self.requestedPermissions);

        // Play services and the Play Store, signed with the certificate the Play services library trusts.
        for (String name : new String[]{GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE, "com.android.vending"}) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = name;
            // The version the library asks for, so an availability check finds Play services
            // current.
            gms.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            gms.signatures = new Signature[]{new Signature(playServicesCertificate())};
            gms.applicationInfo = new ApplicationInfo();
            gms.applicationInfo.packageName = name;
            gms.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(gms);
        }

        // A fixed device id, the same on every run.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        // The device stands in Athens and keeps its time zone (set as the device's settings set it).
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).setTimeZone("Europe/Athens");

        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location is turned on before moveDevice sets the fix, so the fix belongs to an enabled
        // provider.
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        moveDevice(lat, lng);
        mediaAndCamera(app);
        navigationApps(app);
    }

    /** Two navigation apps, Maps and Waze: each an activity with its label that opens a geo: address (Maps also its google.navigation: one). */
    private static void navigationApps(Application app) {
        // Each row gives the package, the activity class and its label.
        for (String[] nav : new String[][]{{"com.google.android.apps.maps", "com.google.android.maps.MapsActivity", "Maps"},
                {"com.waze", "com.waze.FreeMapAppActivity", "Waze"}}) {
            PackageInfo info = new PackageInfo();
            info.packageName = nav[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = nav[0];
            info.applicationInfo.enabled = true;
            ActivityInfo activity = new ActivityInfo();
            activity.packageName = nav[0];
            activity.name = nav[1];
            activity.nonLocalizedLabel = nav[2];
            // Exported, so an intent from the app's package can resolve to it.
            activity.exported = true;
            activity.applicationInfo = info.applicationInfo;
            shadowOf(app.getPackageManager()).installPackage(info);
            shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
            IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
            view.addCategory(Intent.CATEGORY_DEFAULT);
            view.addDataScheme("geo");
            // Only the first row takes the google.navigation scheme as well as geo.
            if (nav[2].equals("Maps")) {
                view.addDataScheme("google.navigation");
            }
            // The filter carries CATEGORY_DEFAULT, so an implicit VIEW intent for these schemes
            // resolves here; answer finds it that way and records the intent in opened.
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(nav[0], nav[1]), view);
        }
    }

    /** The device moves: its GPS fix is now here, the place the fused location service reads its fixes around. */
    public static void moveDevice(double lat, double lng) {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Timed now and 5 m accurate, so a reader that checks the fix's age or accuracy sees it as
        // fresh and precise.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * The device's media provider (its media store and the documents provider the system's
     * picker reads, a system app), and its cameras: a back one and a front one.
     */
    private static void mediaAndCamera(Application app) {
        ProviderInfo media = new ProviderInfo();
        media.packageName = "com.android.providers.media";
        media.name = media.packageName + ".MediaDocumentsProvider";
        // Two authorities joined by ';' register this one MediaProvider for both the media store
        // and the documents authority.
        media.authority = MediaStore.AUTHORITY + ";" + MediaProvider.DOCUMENTS;
        ContentProviderController.of(new MediaProvider()).create(media);
        // A second ProviderInfo, with only the documents authority, goes into the package manager
        // under the PROVIDER_INTERFACE filter, so a query for document providers finds the media
        // package.
        ProviderInfo documents = new ProviderInfo();
        documents.packageName = media.packageName;
        documents.name = media.name;
        documents.authority = MediaProvider.DOCUMENTS;
        PackageInfo provider = new PackageInfo();
        provider.packageName = media.packageName;
        shadowOf(app.getPackageManager()).installPackage(provider);
        shadowOf(app.getPackageManager()).addOrUpdateProvider(documents);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName(documents.packageName, documents.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));

        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            // The back camera's sensor reads at 90 degrees, the front one at 270.
            camera.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, camera);
        }
        // The Camera2 cameras are added separately from the old Camera API's list above.
        ShadowDeviceCamera2.addCameras();
        for (String feature : new String[]{PackageManager.FEATURE_CAMERA_ANY, PackageManager.FEATURE_CAMERA,
                PackageManager.FEATURE_CAMERA_FRONT, PackageManager.FEATURE_CAMERA_AUTOFOCUS}) {
            shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
        }
    }

    /**
     * Reads a static array through reflection and returns the bytes of its first element, used as
     * the signature of the Play packages; it throws if those classes or members do not exist under
     * these names.
     */
    private static byte[] playServicesCertificate() throws Exception {
        Field known = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        known.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        return (byte[]) bytes.invoke(((Object[]) known.get(null))[0]);
    }

    /** Opens the app from the launcher: its launch activity (ActStart) with ACTION_MAIN / CATEGORY_LAUNCHER. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing away lets focus give the window focus again after home.
        away = false;
        // -1: the launcher asks for no result.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
    }

    /** Opens a link as a device does: a VIEW intent to the activity whose intent filter takes it. */
    public Activity open(Uri link) {
        away = false;
        // NEW_TASK is set as a device sets it, but start keeps one task, so the activity joins the
        // existing one.
        return start(new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
    }

    /**
     * The user presses Home: the launcher comes in front, the app's activity in front loses the
     * focus and stops; its services go on.
     */
    public void home() {
        // Only the activity in front that holds the focus loses it; one stopped already has
        // nothing to lose.
        if (focused != null && focused == front()) {
            top().controller.windowFocusChanged(false);
            focused = null;
        }
        if (!task.isEmpty()) {
            // Only the top entry pauses and stops; the services map is left as it is.
            top().controller.pause().stop();
        }
        // While away stays true, focus gives no window the focus, until launch or open.
        away = true;
    }

    /**
     * Runs the app in rounds, as a device does: the main looper's clock moves with the time that
     * passes (at most STEP_MILLIS a round: a device's frames do not jump while the host is slow),
     * the services the app starts or stops are created, started and destroyed, and the activities
     * it starts or finishes are created or destroyed on its task. Returns the activity in front
     * once it changes, or when the time is up.
     */
    public Activity run(long millis) throws InterruptedException {
        // A do-while, so one round always runs, even for 0 ms. The 10 ms sleep lets wall time
        // pass, which round turns into looper time. The loop ends as soon as front is a different
        // object, a recreated instance included.
        long end = System.currentTimeMillis() + millis;
        Activity shown = front();
        do {
            round();
            Thread.sleep(10);
        } while (front() == shown && System.currentTimeMillis() < end);
        return front();
    }

    /** Runs until an activity of this class is in front, or the time is up. */
    public Activity runUntil(Class<? extends Activity> screen, long millis) throws InterruptedException {
        // Returns whatever is in front when the time runs out, which may not be of that class.
        runUntil(() -> screen.isInstance(front()), millis);
        return front();
    }

    /** Runs until the condition holds, or the time is up; tells whether it holds. */
    public boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each run lasts at most 100 ms and may end early when the front changes, so the
            // condition is checked at least that often; a run given 0 or less still does one
            // round.
            run(Math.min(100, end - System.currentTimeMillis()));
        }
        return condition.getAsBoolean();
    }

    /**
     * The user's finger touches the screen at the middle of the view as it is drawn and lifts: the
     * window the device's input dispatcher finds there takes the touch (see touched), in its own
     * coordinates, so a dialog shown over the view takes it; a view not shown, or off the screen,
     * gets none. Then a round runs.
     */
    public void tap(View view) {
        // Null when the view is not shown; touched then returns null and the touch goes nowhere,
        // but the round below still runs.
        float[] at = middle(view);
        View window = touched(at);
        if (window != null) {
            // The window's place on the screen turns screen coordinates into the window's own: a
            // dialog placed at (40, 300) gets a touch at (100, 400) as (60, 100).
            Rect place = place(window, front().getWindow().getDecorView());
            long now = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // Both events share the same down time; each gets its own event time.
                MotionEvent event = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, at[0] - place.left, at[1] - place.top, 0);
                window.dispatchTouchEvent(event);
                event.recycle();
            }
        }
        round();
    }

    /**
     * The user's finger is put down at the middle of the view as it is drawn, drawn dy pixels down
     * (up when negative) over a tenth of a second, rests there for some frames (so what it dragged
     * stops where it is, with no fling) and is lifted, a round running as each frame passes: the
     * window touched where the finger went down (as in tap) takes the whole gesture.
     */
    public void drag(View view, float dy) throws InterruptedException {
        float[] at = middle(view);
        View window = touched(at);
        // With no window the events are skipped, but the sleeps and rounds still run, so the time
        // passes all the same.
        Rect place = window == null ? null : place(window, front().getWindow().getDecorView());
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            // Step 0 is DOWN, steps 1 to 9 are MOVE and step 10 is UP.
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            if (place != null) {
                // The finger covers a sixth of dy per step up to step 6, then stays put: for dy =
                // 120 the offsets are 20, 40 … 120, and 120 from step 6 through the UP, so the
                // velocity at lift is zero.
                MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] - place.left, at[1] - place.top + dy * Math.min(step, 6) / 6, 0);
                window.dispatchTouchEvent(event);
                event.recycle();
            }
            // Six 16 ms frames make about a tenth of a second of movement; the resting steps take
            // STEP_MILLIS each, so the looper sees that time pass.
            Thread.sleep(step < 6 ? 16 : STEP_MILLIS);
            round();
        }
    }

    /** The middle of the view on the screen (its place in its window, plus its window's place there); null when not shown. */
    public float[] middle(View view) {
        // Null also when the task is empty, since there is no front window to place against.
        if (!view.isShown() || task.isEmpty()) {
            return null;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect window = place(view.getRootView(), front().getWindow().getDecorView());
        // A window placed at (0, 100) holding a 200x50 view at (20, 30) puts the middle at (0 + 20
        // + 100, 100 + 30 + 25) = (120, 155).
        return new float[]{window.left + at[0] + view.getWidth() / 2f, window.top + at[1] + view.getHeight() / 2f};
    }

    /**
     * The window a finger at this point of the screen touches, as a device's input dispatcher finds
     * it: of the windows shown over the activity in front (and its own; see shown), the topmost that takes
     * touches (not FLAG_NOT_TOUCHABLE, as a toast) and either has its frame there or is touch modal
     * (neither FLAG_NOT_FOCUSABLE nor FLAG_NOT_TOUCH_MODAL, as a dialog: it takes every touch). None
     * off the screen, or for no point.
     */
    private View touched(float[] at) {
        // The front activity's decor view gives the screen's bounds; a point outside it touches
        // nothing.
        View root = at == null ? null : front().getWindow().getDecorView();
        if (root == null || at[0] < 0 || at[1] < 0 || at[0] >= root.getWidth() || at[1] >= root.getHeight()) {
            return null;
        }
        List<View> windows = shown(root);
        // From the last window added down, so the topmost window that qualifies wins.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            int flags = ((WindowManager.LayoutParams) window.getLayoutParams()).flags;
            // Modal means neither flag is set; such a window takes the touch even outside its
            // frame.
            boolean modal = (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
            // A window that is hidden or not yet laid out is passed over, as is one flagged not
            // touchable.
            if (window.getVisibility() == View.VISIBLE && window.isLaidOut() && (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0
                    && (modal || place(window, root).contains((int) at[0], (int) at[1]))) {
                return window;
            }
        }
        return null;
    }

    /**
     * The windows the screen shows, bottom first: the activity's window and those added after it,
     * less those with the token of a window under it, the activities it covers: a dialog has its
     * activity's token, and is neither shown nor touched while that activity is stopped under
     * another. A window bound to no activity (a toast) shows over any.
     */
    private static List<View> shown(View root) {
        // The global window list is in order of adding; below holds the windows added before the
        // activity's own.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // When root is not in the list, indexOf gives -1, max makes it 0, and every window is
        // taken.
        List<View> below = windows.subList(0, Math.max(0, windows.indexOf(root)));
        List<View> shown = new ArrayList<>();
        for (View window : windows.subList(below.size(), windows.size())) {
            IBinder token = ((WindowManager.LayoutParams) window.getLayoutParams()).token;
            // Tokens are compared by reference: a window is dropped only when it shares its token
            // with one of the windows below.
            if (below.stream().noneMatch(covered -> ((WindowManager.LayoutParams) covered.getLayoutParams()).token == token)) {
                shown.add(window);
            }
        }
        return shown;
    }

    /** Where the window manager places a window on the screen (the activity's window): by its gravity and offsets. */
    private static Rect place(View window, View screen) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        Rect at = new Rect();
        // Gravity.apply places a rectangle the window's size inside the screen by gravity and the
        // x, y offsets; a window as large as the screen lands at (0, 0).
        Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, screen.getWidth(), screen.getHeight()), params.x, params.y, at);
        return at;
    }

    /** The intents that opened another app's activity on the device (a navigation app), oldest first. */
    public List<Intent> opened() {
        // The live list itself, so what a caller changes in it stays in it.
        return opened;
    }

    /** The activity in front, or null while the task is empty. */
    public Activity front() {
        return task.isEmpty() ? null : top().controller.get();
    }

    private Entry top() {
        return task.get(task.size() - 1);
    }

    /**
     * One round. The services' starts and stops are taken after each step that can make them
     * (the test's taps, the looper, each activity's start or finish), so that their order holds.
     */
    private void round() {
        // Taken first, so the starts the test's own calls made come before whatever the looper
        // runs next.
        services();
        long now = System.currentTimeMillis();
        // The looper moves by the wall time since the last round, capped: if 350 ms passed, it
        // moves only 100 ms, and since clock is set to now the other 250 ms are dropped, not
        // carried over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(now - clock, STEP_MILLIS)));
        clock = now;
        // The frame comes after the looper, so it draws what the looper just changed; focus comes
        // after it, because it needs the window attached.
        frame();
        focus();
        services();
        // Drains the record read through last's shadow; start sets last to each new activity, so
        // the loop goes on reading through the newest one.
        for (ShadowActivity.IntentForResult next; last != null && (next = shadowOf(last).getNextStartedActivityForResult()) != null; ) {
            start(next.intent, next.requestCode);
            services();
        }
        // From the top down, so removing entry i leaves the indices still to visit unchanged.
        for (int i = task.size() - 1; i >= 0; i--) {
            // A finished former instance finishes the entry too, since it keeps the entry's token.
            if (task.get(i).controller.get().isFinishing() || task.get(i).former.stream().anyMatch(Activity::isFinishing)) {
                finish(i);
                services();
            }
        }
        // Runs after the finishing pass, so a finished activity is gone before any request to
        // recreate it is read.
        recreate();
        // Every entry up to and including the lowest one not finishing is flagged root: for [A
        // finishing, B, C], A and B are true and C is false.
        boolean below = false;
        for (Entry entry : task) {
            shadowOf(entry.controller.get()).setIsTaskRoot(!below);
            below |= !entry.controller.get().isFinishing();
        }
    }

    /**
     * Draws the windows shown, as a device's renderer does each frame: what moves as it is drawn
     * (a drawer sliding, a scroller settling) moves on. With native graphics, a window's hardware
     * renderer records only the views invalidated since its last frame (a view animated by its
     * properties is not drawn again), as that renderer does.
     */
    private void frame() {
        if (task.isEmpty()) {
            return;
        }
        View root = front().getWindow().getDecorView();
        // The bitmap is made again only when the decor's size changes, and is at least 1x1 because
        // createBitmap takes no zero size.
        if (screen == null || screen.getWidth() != root.getWidth() || screen.getHeight() != root.getHeight()) {
            screen = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        }
        for (View window : shown(root)) {
            if (window.getVisibility() == View.VISIBLE) {
                frameTime(window);
                // With native graphics and hardware acceleration, the window's renderer updates
                // its display list through reflection instead of drawing onto the bitmap.
                if (ShadowView.useRealGraphics() && window.isHardwareAccelerated()) {
                    Object renderer = ReflectionHelpers.getField(ReflectionHelpers.getField(window, "mAttachInfo"), "mThreadedRenderer");
                    ReflectionHelpers.callInstanceMethod(renderer, "updateViewTreeDisplayList", ReflectionHelpers.ClassParameter.from(View.class, window));
                } else {
                    window.draw(new Canvas(screen));
                }
            }
        }
    }

    /**
     * The window manager gives the focus to the window of the activity in front once it is laid
     * out, and takes it from the one that had it.
     */
    private void focus() {
        Activity shown = front();
        // Nothing happens while the user is away, with no task, when the front already has the
        // focus, or before its window is attached (no ViewRootImpl yet).
        if (away || shown == null || shown == focused || shown.getWindow().getDecorView().getViewRootImpl() == null) {
            return;
        }
        // The activity that had the focus loses it first, if it is still on the task.
        for (Entry entry : task) {
            if (entry.controller.get() == focused) {
                entry.controller.windowFocusChanged(false);
            }
        }
        top().controller.windowFocusChanged(true);
        focused = shown;
    }

    /**
     * Creates and starts each service the app started (one running gets onStartCommand again),
     * destroys each one stopped or stopped by itself, and tells the running ones to the app.
     */
    private void services() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // An intent with no component, or one for another package, is dropped from the queue
            // and never runs.
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                continue; // another app's service (Play services): not on this device
            }
            if (!services.containsKey(intent.getComponent())) {
                // Built and created once per component; each later start reuses the same instance.
                services.put(intent.getComponent(), Robolectric.buildService(component(intent.getComponent().getClassName(), Service.class), intent).create());
            }
            // Each start sets its own intent and gets the next startId, with flags 0.
            services.get(intent.getComponent()).withIntent(intent).startCommand(0, ++startId);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            // Stopping a service that is not running finds nothing in the map and does nothing.
            ServiceController<? extends Service> stopped = services.remove(intent.getComponent());
            if (stopped != null) {
                stopped.destroy();
            }
        }
        // The work enqueued for a job service runs as the job scheduler runs it: the service is
        // created and does the work off the main thread, until it stops itself.
        for (Object[] job; (job = ShadowJobSchedulerWork.ENQUEUED.poll()) != null; ) {
            // Each entry of the queue is a pair: the JobInfo naming the service, and the
            // JobWorkItem holding the work intent.
            ComponentName name = ((JobInfo) job[0]).getService();
            Intent work = ((JobWorkItem) job[1]).getIntent();
            // A running service takes the work; otherwise one is built with this work intent and
            // created on the main thread.
            ServiceController<? extends Service> service = services.computeIfAbsent(name,
                    running -> Robolectric.buildService(component(name.getClassName(), Service.class), work).create());
            // onHandleWork runs through reflection on its own named thread, which nothing waits
            // on; a reflection failure is thrown there, not in the test.
            new Thread(() -> {
                try {
                    Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                    onHandleWork.setAccessible(true);
                    onHandleWork.invoke(service.get(), work);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }, "job " + name.getShortClassName()).start();
        }
        // Short-circuit: destroy is called only for a service that stopped itself, and the
        // non-null controller it returns keeps the match, so that service is removed as it is
        // destroyed.
        services.values().removeIf(service -> shadowOf(service.get()).isStoppedBySelf() && service.destroy() != null);
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (ComponentName name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = name;
            running.add(info);
        }
        // Replaces the activity manager's list with exactly the services in the map, so the app
        // sees only those as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /**
     * Starts an activity as the activity manager does for the app's one task (NEW_TASK joins it):
     * a start that reaches a running instance of a singleTop activity (or of any with
     * SINGLE_TOP) on top, or with CLEAR_TOP below after finishing those above it, delivers the
     * intent to it; CLEAR_TOP without singleTop finishes the instance too; otherwise a new
     * instance goes on top. Another app's activity answers as the device's system apps do (see answer).
     */
    private Activity start(Intent intent, int requestCode) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo info = intent.resolveActivityInfo(app.getPackageManager(), 0);
        // An intent that resolves to nothing, or to another package, goes to answer instead of the
        // task.
        if (info == null || !info.packageName.equals(app.getPackageName())) {
            return answer(intent, requestCode);
        }
        // The explicit component makes the later class comparisons and the built activity use the
        // resolved class.
        intent.setComponent(new ComponentName(info.packageName, info.name));
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        int at = task.size() - 1;
        // Searches from the top for an instance of the class; without CLEAR_TOP only the top
        // counts. For [A, B, C], starting B without CLEAR_TOP finds nothing (C differs, then every
        // lower index is skipped), so a new B goes on top; with CLEAR_TOP it finds index 1.
        while (at >= 0 && (!info.name.equals(task.get(at).controller.get().getClass().getName()) || !clearTop && at < task.size() - 1)) {
            at--;
        }
        if (at >= 0 && (clearTop || singleTop)) {
            // Taken before the entries above are closed, since closing them makes any match the
            // top.
            boolean inFront = at == task.size() - 1;
            while (task.size() > at + 1) {
                close(task.remove(task.size() - 1));
            }
            if (singleTop) {
                ActivityController<? extends Activity> running = top().controller;
                // If it stays resumed in front, it pauses, takes the intent and resumes; if it is
                // stopped (after home, or it was below), it takes the intent and toFront restarts
                // it.
                if (inFront && !stopped(running.get())) {
                    running.pause().newIntent(intent).resume();
                } else {
                    toFront(running.newIntent(intent));
                }
                return front();
            }
            // CLEAR_TOP without singleTop: the matched instance is closed as well, and a new one
            // is built below.
            close(task.remove(at));
        }
        Entry previous = task.isEmpty() ? null : top();
        // The one in front stops for the new one (it already has, while the launcher was in front).
        boolean shown = previous != null && !stopped(previous.controller.get());
        ActivityController<? extends Activity> next = Robolectric.buildActivity(component(info.name, Activity.class), intent);
        // The new activity is the root when no entry still standing is below it, the empty task
        // included.
        shadowOf(next.get()).setIsTaskRoot(task.stream().allMatch(entry -> entry.controller.get().isFinishing()));
        if (shown) {
            previous.controller.pause();
        }
        // Only onCreate runs first, so an activity that finishes there is destroyed without ever
        // starting.
        next.create();
        if (next.get().isFinishing()) {
            next.destroy();
            removeWindows(next.get());
            // The previous activity was only paused, so it resumes; if it was stopped while away,
            // toFront restarts it.
            if (shown) {
                previous.controller.resume();
            } else if (previous != null) {
                toFront(previous.controller);
            }
            return front();
        }
        // The device's order: the previous activity pauses, the new one runs up to resumed and
        // shown, then the previous one stops.
        next.start().postCreate(null).resume().visible().topActivityResumed(true);
        if (shown) {
            previous.controller.stop();
        }
        // The previous top becomes the caller, to whom finish hands a result.
        task.add(new Entry(next, intent, requestCode, previous));
        // Set so the next round reads the starts made by this new activity.
        last = next.get();
        return front();
    }

    /**
     * Relaunches each activity of the task that asked to be recreated, as the activity manager
     * does: the instance stops and is destroyed with its state saved and what it retains across
     * the change (view models) kept, and a new one takes its place on the task with that state,
     * brought back to where the old one was (the one in front is resumed and shown, and gets the
     * focus once laid out; one below stays stopped until it comes to the front). The old instance
     * keeps its token: the app finishing it finishes the new one.
     */
    private void recreate() {
        for (Activity asked; (asked = ShadowActivityRecreate.ASKED.poll()) != null; ) {
            for (Entry entry : task) {
                // Only the entry's current instance is recreated, and only while it is not
                // finishing.
                if (entry.controller.get() != asked || asked.isFinishing()) {
                    continue;
                }
                // Remembered, so the new instance is brought back to resumed only if the old one
                // was.
                boolean resumed = asked.isResumed();
                if (resumed) {
                    entry.controller.pause();
                }
                if (!stopped(asked)) {
                    entry.controller.stop();
                }
                Bundle state = new Bundle();
                entry.controller.saveInstanceState(state);
                // With the flag set first, the activity treats its destroy as a configuration
                // change, and what it retains (its view model store) is handed over, not cleared.
                ReflectionHelpers.setField(asked, "mChangingConfigurations", true);
                Object retained = ReflectionHelpers.callInstanceMethod(asked, "retainNonConfigurationInstances");
                // Copied before destroy, so the new instance is attached with the old one's
                // configuration.
                Configuration configuration = new Configuration(asked.getResources().getConfiguration());
                entry.controller.destroy();
                removeWindows(asked);
                ActivityController<? extends Activity> next = Robolectric.buildActivity(asked.getClass(), asked.getIntent());
                // The retained objects and the configuration are passed to the new controller's
                // attach through reflection, before it creates.
                ReflectionHelpers.callInstanceMethod(next, "attach", ReflectionHelpers.ClassParameter.from(Bundle.class, null),
                        ReflectionHelpers.ClassParameter.from(Object.class, retained), ReflectionHelpers.ClassParameter.from(Configuration.class, configuration));
                // Created with the saved state, then started, restored and post-created, in the
                // order a relaunch takes.
                next.create(state).start().restoreInstanceState(state).postCreate(state);
                if (resumed) {
                    next.resume().visible().topActivityResumed(true);
                } else {
                    // One below is stopped again; its window is added only when toFront brings it
                    // to the front.
                    next.stop();
                }
                entry.controller = next;
                // The old instance goes into former, so the finishing check in round catches the
                // app finishing it.
                entry.former.add(asked);
                // The focus is cleared, so focus gives it to the new instance once that one is
                // laid out.
                focused = focused == asked ? null : focused;
                // Redirected so the starts the new instance makes are read in round.
                last = last == asked ? next.get() : last;
                services();
            }
        }
    }

    /** A destroyed activity's windows go, its own and those shown over it (dialogs left open), as a device removes them. */
    private static void removeWindows(Activity destroyed) {
        // peekDecorView makes no decor view that the activity has not made already.
        View decor = destroyed.getWindow().peekDecorView();
        if (decor != null && WindowManagerGlobal.getInstance().getWindowViews().contains(decor)) {
            // Removed only while still registered, so removing it twice does nothing.
            destroyed.getWindowManager().removeViewImmediate(decor);
        }
        if (destroyed.getActivityToken() != null) {
            // Closes every window added with the activity's token, such as dialogs left open.
            WindowManagerGlobal.getInstance().closeAll(destroyed.getActivityToken(), destroyed.getClass().getName(), "Activity");
        }
    }

    /**
     * Another app's activity, as the device's system apps answer the app: in the document picker
     * (OPEN_DOCUMENT, GET_CONTENT, also through a chooser) the user picks the newest picture of the
     * type asked for that the media store lists, and the picker answers with its document; the
     * camera app takes a picture with the device's camera and writes it to the intent's output.
     * Another app on the device (a navigation app) opens what the intent names (kept in opened) and
     * answers nothing. The app's activity in front, the one that asked, stops while the other app
     * shows, and has its result, if it asked for one, as it comes back in front. Other apps (dialer,
     * browser) are not on this device.
     */
    private Activity answer(Intent request, int requestCode) {
        Application app = RuntimeEnvironment.getApplication();
        // A chooser is unwrapped to the intent it carries, but the result goes back against the
        // chooser request itself.
        Intent intent = Intent.ACTION_CHOOSER.equals(request.getAction()) ? request.getParcelableExtra(Intent.EXTRA_INTENT) : request;
        Intent result = null;
        if (Intent.ACTION_OPEN_DOCUMENT.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
            String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE};
            // The first row in the provider's order whose MIME type fits is picked; with none,
            // result stays null and the caller gets RESULT_CANCELED.
            try (Cursor pictures = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
                while (result == null && pictures != null && pictures.moveToNext()) {
                    if (intent.getType() == null || ClipDescription.compareMimeTypes(pictures.getString(1), intent.getType())) {
                        // The document id is "image:" plus the row's _ID: row 7 gives "image:7"
                        // under the documents authority.
                        result = new Intent().setData(DocumentsContract.buildDocumentUri(MediaProvider.DOCUMENTS, "image:" + pictures.getLong(0)));
                    }
                }
            }
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) && intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) != null) {
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // A file URI is written through its path; any other scheme goes through the content
            // resolver.
            try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath()) : app.getContentResolver().openOutputStream(output)) {
                cameraPicture().compress(Bitmap.CompressFormat.JPEG, 90, out);
                result = new Intent();
            } catch (IOException e) {
                result = null; // the camera app could not write there: it comes back with nothing
            }
        } else if (intent.resolveActivityInfo(app.getPackageManager(), 0) != null) {
            opened.add(intent);
        } else {
            // Nothing on the device takes the intent, so the caller goes through no lifecycle
            // change and gets no result.
            return front();
        }
        if (task.isEmpty()) {
            return front();
        }
        // The one that asked is the one in front, as for the app's own activities (see start).
        Entry caller = top();
        if (focused == caller.controller.get()) {
            caller.controller.windowFocusChanged(false);
            focused = null;
        }
        // Stops while the other app shows and restarts as it returns; the result comes before
        // resume, as onActivityResult comes before onResume.
        caller.controller.pause().stop().restart();
        if (requestCode >= 0) {
            // RESULT_OK only when a result intent exists; a navigation app or a failed pick yields
            // RESULT_CANCELED.
            shadowOf(caller.controller.get()).receiveResult(request, result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        }
        caller.controller.resume().topActivityResumed(true);
        return front();
    }

    /** What the device's back camera takes: a 640x480 picture of a light card on a dark desk. */
    static Bitmap cameraPicture() {
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.rgb(60, 50, 40));
        Paint card = new Paint();
        card.setColor(Color.rgb(235, 235, 225));
        // A 400x300 light card centred on the 640x480 frame, 120 px from each side and 90 px from
        // top and bottom.
        canvas.drawRect(120, 90, 520, 390, card);
        return picture;
    }

    /** An activity that finished is destroyed; when it was in front, the one below resumes with its result. */
    private void finish(int index) {
        Entry finished = task.remove(index);
        // After the removal, index equal to the size means the finished entry was on top; one
        // finished below the top is only closed.
        if (index == task.size() && !task.isEmpty()) {
            // The finished activity pauses before the one below restarts, as a device orders them.
            finished.controller.pause();
            Entry below = top();
            below.controller.restart();
            // A result goes only when one was asked for and the entry below is still the caller;
            // if the caller was closed meanwhile, none is delivered.
            if (finished.requestCode >= 0 && finished.caller == below) {
                ShadowActivity result = shadowOf(finished.controller.get());
                shadowOf(below.controller.get()).receiveResult(finished.intent, result.getResultCode(), result.getResultIntent());
            }
            // Brought to the front after the result, so it resumes with the result already in
            // hand.
            toFront(below.controller);
        }
        // Destroyed last, after the one below has resumed.
        close(finished);
    }

    /**
     * A stopped activity comes to the front as the activity manager brings it: it restarts, starts
     * and resumes, and its window shows (added now when it was created while another stood above it).
     */
    private static void toFront(ActivityController<? extends Activity> activity) {
        // Restarted only when stopped; one merely paused goes straight to resume.
        if (stopped(activity.get())) {
            activity.restart();
        }
        activity.resume().visible().topActivityResumed(true);
    }

    private static boolean stopped(Activity activity) {
        // Reads Activity's private mStopped field through reflection.
        return ReflectionHelpers.getField(activity, "mStopped");
    }

    /** An activity taken off the task is destroyed, and its windows go. */
    private static void close(Entry entry) {
        // Drives the activity through whatever lifecycle it still has left, up to destroyed.
        entry.controller.close();
        removeWindows(entry.controller.get());
    }

    private static <T> Class<? extends T> component(String name, Class<T> type) {
        try {
            // A missing class becomes an IllegalStateException; a class not of the type makes
            // asSubclass throw ClassCastException.
            return Class.forName(name).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the screen shown as a PNG. */
    public static void picture(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        List<View> windows = shown(root);
        // Windows with a frame pending are laid out and drawn first, so the picture shows them as
        // the next frame would.
        for (View window : windows) {
            drawn(window);
        }
        // A fresh bitmap the size of the activity's window, at least 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // The windows shown over it (dialogs), in their order, at their places.
        for (View window : windows) {
            if (window != root && window.getVisibility() == View.VISIBLE) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    // dimAmount in 0..1 becomes the alpha of a black layer over all drawn so far:
                    // 0.6 gives 153.
                    canvas.drawColor(Color.argb(Math.round(255 * params.dimAmount), 0, 0, 0));
                }
                // Each window is drawn at its own place, translated, then restored for the next
                // one.
                Rect at = place(window, root);
                canvas.save();
                canvas.translate(at.left, at.top);
                window.draw(canvas);
                canvas.restore();
            }
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A window whose frame is due (one just added, or changed since the last frame) is laid out
     * and drawn as that frame does, before the screen is taken: a device's screen shows a window
     * one frame after it is added.
     */
    private static void drawn(View window) {
        // The frame time is set first, so the animations a traversal runs read it.
        frameTime(window);
        // Only a window under a ViewRootImpl that has a traversal scheduled is laid out and drawn
        // here, synchronously.
        if (window.getParent() instanceof ViewRootImpl && (boolean) ReflectionHelpers.getField(window.getParent(), "mTraversalScheduled")) {
            ReflectionHelpers.callInstanceMethod(window.getParent(), "doTraversal");
        }
    }

    /** The frame's time, which the window's animations read as it is drawn: a device's renderer sets it each frame. */
    private static void frameTime(View window) {
        Object attachInfo = ReflectionHelpers.getField(window, "mAttachInfo");
        if (attachInfo != null) {
            // Set to uptime, the clock the looper's idleFor advances, so the animations move with
            // the rounds.
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        }
    }
}
