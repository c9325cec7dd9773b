/*
 * Address lookup in which every part, coordinates included, is passed as a string.
 */
package co.ralbelix.driver.domain.repository;

public interface GetAddressesDataSource {

    void makeCall(String streetNumber, String route, String city, String state, String country, String lat, String lng);
}
