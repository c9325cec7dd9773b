package standin.host;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/**
 * Host part: the map renderer lives in the Play services app of a device, which the host does not
 * have, so a map never became ready. Here it is ready at once and draws nothing: every renderer
 * call is taken and answers a neutral value (no-op objects, zero, the origin).
 */
@Implements(SupportMapFragment.class)
public class ShadowSupportMapFragment {

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        CameraUpdateFactory.zza(renderer(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(renderer(zze.class));
        GoogleMap map = new GoogleMap(renderer(IGoogleMapDelegate.class));
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @SuppressWarnings("unchecked")
    private static <T> T renderer(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> answer = method.getReturnType();
            if (method.getName().equals("equals")) {
                return proxy == args[0];
            } else if (method.getName().equals("hashCode")) {
                return System.identityHashCode(proxy);
            } else if (answer == boolean.class) {
                return false;
            } else if (answer == int.class || answer == long.class || answer == float.class || answer == double.class) {
                return zero(answer);
            } else if (answer == String.class) {
                return "";
            } else if (answer == LatLng.class) {
                return new LatLng(0, 0);
            } else if (answer == CameraPosition.class) {
                return CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
            } else if (answer.isInterface()) {
                return renderer(answer);
            }
            return null;
        });
    }

    private static Object zero(Class<?> type) {
        return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : type == float.class ? (Object) 0f : (Object) 0d;
    }
}
