/*
 * Holds a driver's ride counts, rating averages and a vote count for each star value. Most members
 * are plain accessors. getVotesForRating reads one entry of the breakdown map, and isRated sums
 * every entry; both tolerate a null map. The recent-rating method string is compared with two
 * fixed values to tell which way the recent average was computed.
 */
package co.ralbelix.driver.domain.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DriverStatistics implements Serializable {
    /**
     * Star values one to five, usable as the rating argument to getVotesForRating.
     */
    public static final int ONE_STAR = 1;
    public static final int TWO_STARS = 2;
    public static final int THREE_STARS = 3;
    public static final int FOUR_STARS = 4;
    public static final int FIVE_STARS = 5;

    private int ridesTotal;
    private int ridesLastMonth;
    private int favoritesCount;
    private int recentRatingLimit;
    private int ratingVotes;

    private float currentAverageRating;
    private float recentAverageRating;
    private String recentRatingMethod;

    /**
     * Keyed by star value, with the vote count as the value. It starts empty, but
     * setRatingBreakdown can replace it with null, which is why both readers check for null.
     */
    private HashMap<Integer, Integer> ratingBreakdown = new HashMap<>();

    public int getRidesTotal() {
        return ridesTotal;
    }

    public void setRidesTotal(int ridesTotal) {
        this.ridesTotal = ridesTotal;
    }

    public int getRidesLastMonth() {
        return ridesLastMonth;
    }

    public void setRidesLastMonth(int ridesLastMonth) {
        this.ridesLastMonth = ridesLastMonth;
    }

    public int getFavoritesCount() {
        return favoritesCount;
    }

    public void setFavoritesCount(int favoritesCount) {
        this.favoritesCount = favoritesCount;
    }

    public float getCurrentAverageRating() {
        return currentAverageRating;
    }

    public void setCurrentAverageRating(float currentAverageRating) {
        this.currentAverageRating = currentAverageRating;
    }

    public float getRecentAverageRating() {
        return recentAverageRating;
    }

    public void setRecentAverageRating(float recentAverageRating) {
        this.recentAverageRating = recentAverageRating;
    }

    /**
     * Null-safe: an unset method string makes both this method and isRecentRatingMethodPastNRides
     * return false. Any string other than the two compared values also gives false.
     */
    public boolean isRecentRatingMethodPastNMonths() {
        return getRecentRatingMethod() != null && getRecentRatingMethod().equals("method_past_n_months");
    }

    public boolean isRecentRatingMethodPastNRides() {
        return getRecentRatingMethod() != null && getRecentRatingMethod().equals("method_past_n_rides");
    }

    public String getRecentRatingMethod() {
        return recentRatingMethod;
    }

    public void setRecentRatingMethod(String recentRatingMethod) {
        this.recentRatingMethod = recentRatingMethod;
    }

    public int getRecentRatingLimit() {
        return recentRatingLimit;
    }

    public void setRecentRatingLimit(int recentRatingLimit) {
        this.recentRatingLimit = recentRatingLimit;
    }

    public int getRatingVotes() {
        return ratingVotes;
    }

    public void setRatingVotes(int ratingVotes) {
        this.ratingVotes = ratingVotes;
    }

    public void setRatingBreakdown(HashMap<Integer, Integer> ratingBreakdown) {
        this.ratingBreakdown = ratingBreakdown;
    }

    /**
     * Unboxes the map value; a star value with no entry, or a null map, returns zero.
     */
    public int getVotesForRating(int rating) {
        Integer votes = ratingBreakdown == null ? null : ratingBreakdown.get(rating);
        return votes != null ? votes : 0;
    }

    public boolean isRated() {
        if (ratingBreakdown == null) {
            return false;
        }

        int votesNumber = 0;

        // Example: a breakdown of {5: 3, 4: 0} sums to 3 and returns true. An empty map, or one
        // whose counts are all zero, leaves the sum at 0 and returns false.
        for (Map.Entry<Integer, Integer> entry : ratingBreakdown.entrySet()) {
            votesNumber += entry.getValue();
        }

        return votesNumber > 0;

    }
}
