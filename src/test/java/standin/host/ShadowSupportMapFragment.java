/*
 * Replaces the Play services map of a SupportMapFragment with dynamic proxies. onCreateView gives
 * a plain clickable FrameLayout. getMapAsync hands fresh proxies to the two static factories,
 * builds a GoogleMap over a map proxy that shares a one-element camera array, and posts onMapReady
 * to the main looper. renderer() answers every interface call by its name and return type: camera
 * moves write into the array, factory calls wrap their target, getVisibleRegion reads the array,
 * and other calls get false, zero, an empty string, a nested proxy or null.
 */
package standin.host;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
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
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Proxy;

/**
 * Host part: the map renderer lives in the Play services app of a device, which the host does not
 * have, so a map never became ready. Here it is ready at once (while its fragment is added) and
 * draws nothing: its view is an empty one that takes touches (the maps library's own view told
 * that Play services were in trouble, as it has no renderer), the camera goes where the app moves
 * it, the visible region is around its target, and every other renderer call is taken and answers
 * a neutral value (no-op objects, zero).
 */
@Implements(SupportMapFragment.class)
public class ShadowSupportMapFragment {

    @RealObject
    private SupportMapFragment fragment;

    @Implementation
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clickable, so touches aimed at the map are consumed by it instead of reaching the views
        // beneath.
        View map = new FrameLayout(inflater.getContext());
        map.setClickable(true);
        return map;
    }

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        // These factory proxies get a null camera: they never move anything, and their camera
        // updates only wrap the target that the map proxy later unwraps. Each getMapAsync installs
        // new ones.
        CameraUpdateFactory.zza(renderer(ICameraUpdateFactoryDelegate.class, null));
        BitmapDescriptorFactory.zza(renderer(zze.class, null));
        // A one-element array, so the proxy's lambda can replace the position; it starts at 0,0
        // with zoom 0 and belongs to this map alone.
        CameraPosition[] camera = {CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0)};
        GoogleMap map = new GoogleMap(renderer(IGoogleMapDelegate.class, camera));
        // Posting runs onMapReady on a later main-loop turn, never inside getMapAsync; a fragment
        // removed in the meantime gets no callback.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fragment.isAdded()) {
                callback.onMapReady(map);
            }
        });
    }

    /** A renderer part; camera holds the map's camera position (null for the shared factories). */
    @SuppressWarnings("unchecked")
    private static <T> T renderer(Class<T> type, CameraPosition[] camera) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> answer = method.getReturnType();
            Object first = args == null || args.length == 0 ? null : args[0];
            // Without these, equals would fall to the boolean branch and be false even against
            // itself, and hashCode would be 0 for every proxy.
            if (method.getName().equals("equals")) {
                return proxy == first;
            } else if (method.getName().equals("hashCode")) {
                return System.identityHashCode(proxy);
            } else if (camera != null && method.getName().matches("moveCamera|animateCamera.*") && first instanceof ObjectWrapper) {
                // A camera update made by the factory below: a position, or a target keeping the zoom.
                Object to = ObjectWrapper.unwrap((IObjectWrapper) first);
                // For example, newLatLng(51, 0) at zoom 12 gives target 51,0 at zoom 12. Zoom-only
                // updates such as zoomIn come back from the factory as plain proxies, not
                // ObjectWrapper, so they leave the camera unchanged.
                camera[0] = to instanceof LatLng ? CameraPosition.fromLatLngZoom((LatLng) to, camera[0].zoom) : (CameraPosition) to;
                return null;
            } else if (answer == IObjectWrapper.class && (first instanceof CameraPosition || first instanceof LatLng || first instanceof LatLngBounds)) {
                // A bounds update moves only to the centre of the bounds; its padding is dropped
                // and the zoom is kept. newLatLngZoom's second argument becomes the zoom.
                Object to = first instanceof LatLngBounds ? ((LatLngBounds) first).getCenter() : first;
                return ObjectWrapper.wrap(method.getName().equals("newLatLngZoom") ? CameraPosition.fromLatLngZoom((LatLng) to, (Float) args[1]) : to);
            } else if (answer == VisibleRegion.class) {
                // About a screen's width at the camera's zoom (a 256-pixel tile spans 360 / 2^zoom degrees).
                LatLng target = camera[0].target;
                // For example, zoom 10 gives half = 180 / 1024 ≈ 0.176°, so the region spans about
                // 0.35° of latitude and of longitude around the target.
                double half = 180 / Math.pow(2, camera[0].zoom);
                LatLng southWest = new LatLng(target.latitude - half, target.longitude - half);
                LatLng northEast = new LatLng(target.latitude + half, target.longitude + half);
                // The corners are passed in VisibleRegion's order: nearLeft (south-west),
                // nearRight, farLeft, farRight (north-east).
                return new VisibleRegion(southWest, new LatLng(southWest.latitude, northEast.longitude),
                        new LatLng(northEast.latitude, southWest.longitude), northEast, new LatLngBounds(southWest, northEast));
            } else if (answer == boolean.class) {
                return false;
            } else if (answer == int.class || answer == long.class || answer == float.class || answer == double.class) {
                // Boxed to the exact primitive type, because a proxy must return a Long for long,
                // a Float for float and so on; a boxed Integer would fail to unbox for those.
                return zero(answer);
            } else if (answer == String.class) {
                return "";
            } else if (answer == LatLng.class) {
                // The factory proxies, which have no camera, answer 0,0.
                return camera != null ? camera[0].target : new LatLng(0, 0);
            } else if (answer == CameraPosition.class) {
                return camera != null ? camera[0] : CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
            } else if (answer.isInterface()) {
                // Interface results, such as the delegates behind markers or UI settings, get
                // another proxy that shares this camera, so calls chained on them do nothing
                // instead of failing on null.
                return renderer(answer, camera);
            }
            // Everything else, void included, gets null; a class result that is not an interface
            // therefore reaches the caller as null.
            return null;
        });
    }

    private static Object zero(Class<?> type) {
        return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : type == float.class ? (Object) 0f : (Object) 0d;
    }
}
