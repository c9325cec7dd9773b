/*
 * Static pass-throughs to PolyUtil in the Google Maps Android utility library, so map code calls
 * this class and not the library directly.
 */
package co.ralbelix.common.presentation.utils.maps;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * The polyline geometry the maps need, from the Google Maps utility library.
 */
public class PolyUtil {

    public static boolean containsLocation(LatLng point, List<LatLng> polygon, boolean geodesic) {
        // With geodesic true, the edges between vertices follow great circles; with false, they
        // are straight lines on the Mercator projection.
        return com.google.maps.android.PolyUtil.containsLocation(point, polygon, geodesic);
    }

    /**
     * True when the point lies within toleranceMeters of the path.
     */
    public static boolean isLocationOnPath(LatLng point, List<LatLng> path, boolean geodesic, double toleranceMeters) {
        return com.google.maps.android.PolyUtil.isLocationOnPath(point, path, geodesic, toleranceMeters);
    }

    public static List<LatLng> decode(String encodedPath) {
        // Decodes a string in the encoded polyline format into its points, in order.
        return com.google.maps.android.PolyUtil.decode(encodedPath);
    }
}
