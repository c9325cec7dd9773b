/*
 * Turns domain LostLocations records into the API's CachedLocation entries and wraps them in a
 * HelperCachedLocations for sending. The list overload calls the single-item overload once per
 * element and keeps the input order.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.driver.data.entities.responses.CachedLocation;
import co.ralbelix.driver.data.entities.responses.HelperCachedLocations;
import co.ralbelix.driver.domain.models.LostLocations;

import java.util.ArrayList;

/**
 * Maps domain models of cached location to api one.
 */
public class CachedLocationMapper {

    /**
     * An empty list gives a wrapper holding an empty list; a null list throws, because it is
     * iterated without a check.
     */
    public HelperCachedLocations transform(ArrayList<LostLocations> locations) {

        HelperCachedLocations cachedLocaltions = new HelperCachedLocations();
        ArrayList<CachedLocation> listOfCachedLocations = new ArrayList<>();

        for(LostLocations loc: locations) {
            listOfCachedLocations.add(transform(loc));
        }

        cachedLocaltions.setCachedLocations(listOfCachedLocations);
        return cachedLocaltions;
    }

    public CachedLocation transform(LostLocations lostLocations) {
        CachedLocation cachedLocation = new CachedLocation();
        cachedLocation.setState(lostLocations.getState());
        cachedLocation.setBearing(lostLocations.getBearing());
        cachedLocation.sethAccuracy(lostLocations.gethAccuracy());
        // Latitude and longitude are read from getPosition(), so each record must carry a non-null
        // position.
        cachedLocation.setLat(lostLocations.getPosition().getLatitude());
        cachedLocation.setLng(lostLocations.getPosition().getLongitude());
        cachedLocation.setTimestamp(lostLocations.getTimestamp());
        cachedLocation.setAltitude(lostLocations.getAltitude());

        return cachedLocation;
    }
}
