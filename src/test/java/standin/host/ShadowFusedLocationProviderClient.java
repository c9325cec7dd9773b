/*
 * Answers FusedLocationProviderClient calls from the GPS provider's last-known location instead of
 * Play services. getLastLocation and every update go through fix(), which reads that location,
 * moves it by up to its accuracy, stamps the current time and stores it in the static last; with
 * signal off it hands back a copy of last instead. requestLocationUpdates posts a Runnable on the
 * given looper that delivers a fix and reposts itself after the request's interval for as long as
 * its callback stays in active. signal and last are static and shared by every client instance,
 * and reset() puts them back for a new run.
 */
package standin.host;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Host part: the fused location service lives in the Play services app of a device, which the
 * host does not have. Its last location is a fix of the device's place (its last GPS fix, see
 * Host.prepareDevice); each callback that asks for updates gets a fix of the place, as it is then,
 * at the interval it asked for, on its looper, until it is removed. Each fix is read as a
 * receiver reads one: somewhere within the accuracy it reports around the place. While the
 * receiver has no signal (a covered car park) the service has no new reading, and gives the last
 * fix it gave again.
 */
@Implements(FusedLocationProviderClient.class)
public class ShadowFusedLocationProviderClient {

    /**
     * Unseeded, so coordinates differ on every run; a test can rely only on a fix lying within
     * accuracy metres of the place.
     */
    private static final Random RECEIVER = new Random();

    /** Whether the device's receiver has the satellites' signal. */
    public static volatile boolean signal = true;
    /** The last fix the service gave. */
    private static Location last;

    /** The callbacks that asked for updates and were not removed. */
    private final Set<LocationCallback> active = Collections.synchronizedSet(new HashSet<>());

    /** A new run of the device: its receiver has the signal, and the service has given no fix yet. */
    static void reset() {
        signal = true;
        last = null;
    }

    @Implementation
    protected Task<Location> getLastLocation() {
        return Tasks.forResult(fix());
    }

    @Implementation
    protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        // Asking twice with the same callback keeps one entry but starts two loops, and both stop
        // on a single removal.
        active.add(callback);
        Handler handler = new Handler(looper != null ? looper : Looper.myLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A removed callback is neither sent a fix nor reposted, which ends its loop on
                // the next run.
                if (active.contains(callback)) {
                    Location fix = fix();
                    // While the GPS provider has no location the loop still reposts, so updates
                    // start once a location is set.
                    if (fix != null) {
                        callback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
                    }
                    handler.postDelayed(this, request.getInterval());
                }
            }
        });
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> removeLocationUpdates(LocationCallback callback) {
        active.remove(callback);
        return Tasks.forResult(null);
    }

    private static Location fix() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Repeats happen only once a fix exists: with no earlier fix, signal off still reads the
        // place.
        if (last != null && !signal) {
            return new Location(last);
        }
        Location place = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (place == null) {
            return null;
        }
        // A reading off the place by up to its accuracy (metres), in any direction.
        Location fix = new Location(place);
        // The square root spreads fixes evenly over the disc instead of bunching them at the
        // centre; for example, accuracy 20 m and a draw of 0.25 give 10 m off.
        double off = place.getAccuracy() * Math.sqrt(RECEIVER.nextDouble());
        double bearing = 2 * Math.PI * RECEIVER.nextDouble();
        // Metres per degree of latitude; a degree of longitude shrinks by cos(latitude), so 10 m
        // east at 60° is 10 / 55660 ≈ 0.00018°.
        double metresPerDegree = 111320;
        fix.setLatitude(place.getLatitude() + off * Math.cos(bearing) / metresPerDegree);
        fix.setLongitude(place.getLongitude() + off * Math.sin(bearing) / (metresPerDegree * Math.cos(Math.toRadians(place.getLatitude()))));
        fix.setTime(System.currentTimeMillis());
        last = fix;
        return fix;
    }
}
