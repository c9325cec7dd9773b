package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import co.ralbelix.driver.presentation.components.activities.ActStart;
import standin.backend.Backend;

/**
 * The host's part for the app under Robolectric, as a device and its launcher do it: a device with
 * the app's permissions granted, Play services installed, GPS and network location on with a fix,
 * and a device id; the launcher intent to ActStart; an activity manager that creates each activity
 * the app starts; a picture of the screen shown.
 */
public final class Host {

    private ActivityController<? extends Activity> current;

    /** Starts the backend stand-in and points the app's fixed login host at it. */
    public static Backend backend() {
        Backend backend = Backend.start();
        System.setProperty("hub", backend.url());
        System.setProperty("hub.sandbox", backend.url());
        System.setProperty("geocoding", backend.url());
        System.setProperty("foursquare", backend.url());
        return backend;
    }

    public static void prepareDevice(double lat, double lng) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(self.requestedPermissions);

        // Play services and the Play Store, signed with the certificate the Play services library trusts.
        for (String name : new String[]{GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE, "com.android.vending"}) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = name;
            gms.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            gms.signatures = new Signature[]{new Signature(playServicesCertificate())};
            gms.applicationInfo = new ApplicationInfo();
            gms.applicationInfo.packageName = name;
            gms.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(gms);
        }

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");

        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static byte[] playServicesCertificate() throws Exception {
        Field known = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        known.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        return (byte[]) bytes.invoke(((Object[]) known.get(null))[0]);
    }

    /** Opens the app from the launcher: ActStart with ACTION_MAIN / CATEGORY_LAUNCHER. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), ActStart.class.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return open(intent);
    }

    /**
     * Runs the main looper (and the app's background threads) until the app starts another
     * activity, which is then created in place of the current one, or until the time is up.
     * Returns the activity in front.
     */
    public Activity run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return open(next);
            }
            Thread.sleep(20);
        }
        return current.get();
    }

    /** Runs until an activity of this class is in front, or the time is up. */
    public Activity runUntil(Class<? extends Activity> screen, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Activity shown = current.get();
        while (!screen.isInstance(shown) && System.currentTimeMillis() < end) {
            shown = run(end - System.currentTimeMillis());
        }
        return shown;
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) {
        if (current != null) {
            current.pause().stop();
        }
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            current = Robolectric.buildActivity(screen, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return current.get();
    }

    /** Writes the screen shown as a PNG. */
    public static void picture(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
