/*
 * Orders LocationItems by getDistanceContextual, nearest first by default.
 */
package co.ralbelix.common.presentation.utils;

import co.ralbelix.common.domain.models.LocationItem;

import java.util.Comparator;

public class LocationItemComparator implements Comparator<LocationItem>{

    public static final int SORT_ASCENDING = 1;
    public static final int SORT_DESCENDING = 2;

    private int sortMode;

    public LocationItemComparator(int sortMode){
        this.sortMode = sortMode;
    }

    public LocationItemComparator(){
        this(SORT_ASCENDING);
    }

    @Override
    public int compare(LocationItem p1, LocationItem p2) {

        if(p1.getDistanceContextual() == p2.getDistanceContextual())
            return 0;

        int result = (p1.getDistanceContextual() < p2.getDistanceContextual()) ? -1 : 1;

        // Any mode other than SORT_ASCENDING, not just SORT_DESCENDING, flips the sign and sorts
        // farthest first; equal distances give 0 either way.
        return sortMode == SORT_ASCENDING ? result : -result;
    }
}
