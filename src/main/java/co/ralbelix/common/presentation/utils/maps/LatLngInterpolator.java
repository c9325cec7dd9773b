/*
 * Interpolates map positions for marker animations; the fixed variant corrects the longitude step
 * when the two points lie on either side of ±180.
 */
package co.ralbelix.common.presentation.utils.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point between two positions for an animation fraction from 0 (from) to 1 (to).
 */
public interface LatLngInterpolator {

    LatLng interpolate(float fraction, LatLng from, LatLng to);

    /**
     * Straight line in latitude and longitude, taking the short way across the antimeridian.
     */
    class LinearFixed implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            double lat = (to.latitude - from.latitude) * fraction + from.latitude;
            double lngDelta = to.longitude - from.longitude;
            // Example: going from 170 to -170 gives a delta of -340; adding 360 makes it 20, so at
            // fraction 0.5 the longitude is 170 + 10 = 180, on the antimeridian, instead of 0.
            if (Math.abs(lngDelta) > 180) {
                lngDelta -= Math.signum(lngDelta) * 360;
            }
            double lng = lngDelta * fraction + from.longitude;
            return new LatLng(lat, lng);
        }
    }
}
