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
import java.util.Set;

/**
 * Host part: the fused location service lives in the Play services app of a device, which the
 * host does not have. Its last location is the device's last GPS fix (see Host.prepareDevice);
 * each callback that asks for updates gets the device's fix, as it is then, at the interval it
 * asked for, on its looper, until it is removed.
 */
@Implements(FusedLocationProviderClient.class)
public class ShadowFusedLocationProviderClient {

    /** The callbacks that asked for updates and were not removed. */
    private final Set<LocationCallback> active = Collections.synchronizedSet(new HashSet<>());

    @Implementation
    protected Task<Location> getLastLocation() {
        return Tasks.forResult(fix());
    }

    @Implementation
    protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        active.add(callback);
        Handler handler = new Handler(looper != null ? looper : Looper.myLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (active.contains(callback)) {
                    Location fix = fix();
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
        return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }
}
