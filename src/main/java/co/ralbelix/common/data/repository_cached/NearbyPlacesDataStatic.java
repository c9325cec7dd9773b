/*
 * Keeps one process-wide nearby-places response in memory and decides whether it can be reused for
 * a new position. setPlaces stores a response and getPlaces hands it back as is. hasPlaces is true
 * only when a response is held and its center lies within the given distance of the queried point.
 * clear drops the response. All callers share the one instance from getInstance, so a response set
 * by one caller is seen by every other.
 */
package co.ralbelix.common.data.repository_cached;

import android.location.Location;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.searchAddress.foursquareSearch.NearbyPlacesResponse;
import co.ralbelix.common.domain.repository.NearbyPlacesDataCached;

public class NearbyPlacesDataStatic implements NearbyPlacesDataCached {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static NearbyPlacesDataStatic INSTANCE;

    /**
     * Null until setPlaces is called, and again after clear, which makes hasPlaces report false.
     */
    private NearbyPlacesResponse response;

    public static NearbyPlacesDataStatic getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new NearbyPlacesDataStatic();
        }
        return INSTANCE;
    }

    private NearbyPlacesDataStatic() {
    }

    @Override
    public NearbyPlacesResponse getPlaces() {
        return response;
    }

    @Override
    public boolean hasPlaces(LatLng location, int minDistance) {
        if(response == null) {
            return false;
        }
        else  {
            return arePlacesInRange(location, minDistance);
        }
    }

    @Override
    public void setPlaces(NearbyPlacesResponse response) {
        this.response = response;
    }

    @Override
    public void clear() {
        if ( response != null ) {
            if ( response.getPlaces() != null ) {
                // Empties the list from getPlaces before dropping the reference, so a caller still
                // holding that list sees it empty.
                response.getPlaces().clear();
            }
            response = null;
        }
    }

    /**
     * Measures the straight-line distance between the queried point and the stored response's
     * center; the labels given to the two Location objects play no part in that.
     */
    private boolean arePlacesInRange(LatLng location, int minDistance) {
        try {
            Location newLocation = new Location("poi");
            Location lastLocation = new Location("mine");

            newLocation.setLatitude(location.getLatitude());
            newLocation.setLongitude(location.getLongitude());

            lastLocation.setLatitude(response.getCenter().getLatitude());
            lastLocation.setLongitude(response.getCenter().getLongitude());
            // distanceTo gives meters as a float, and the cast drops the fraction: 150.9 m becomes
            // 150, so it still passes for minDistance 150.
            if ( (int)newLocation.distanceTo(lastLocation) <= minDistance ) {
                return true;
            }
            else {
                return false;
            }
        }
        catch (Exception e) {
            // Any exception, such as getCenter returning null, counts as out of range, so the
            // cache is not reused.
            return false;
        }
    }

}
