package co.ralbelix.common.domain.repository;

public interface GetAddressDataSource {

    /**
     * Takes latLng as a single string, not a LatLng object.
     */
    void makeCall(String latLng, String key, String resultType, String typeGeo, String apiKey);
}
