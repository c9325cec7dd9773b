/*
 * Gives the distance in whole metres between two latitude and longitude points using Android's
 * Location.distanceTo, cut toward zero (1234.9 m gives 1234), and 0 if the calculation throws.
 */
package co.ralbelix.common.presentation.utils;

import android.location.Location;

public class MathUtils {

    public static int calculateDistance(double lat1, double lng1, double lat2, double lng2) {
        try {
            Location first = new Location("poi");
            Location second = new Location("mine");
            first.setLatitude(lat2);
            first.setLongitude(lng2);

            second.setLatitude(lat1);
            second.setLongitude(lng1);

            return (int) first.distanceTo(second);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
