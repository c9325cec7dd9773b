package co.ralbelix.common.domain.repository;

public interface FoursquareDataSource {

    /**
     * Radius and limit travel as strings, exactly as the caller formats them.
     */
    void searchPlaces(String v,Double latitude, Double longitude, String radius, String limit, String query);

    void getNearbyPlaces(Double latitude, Double longitude, String limit, String query, String fields);
}
