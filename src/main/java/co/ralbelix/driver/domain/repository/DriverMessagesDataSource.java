/*
 * Sends plain or cancel messages to a passenger, each with a type string and an options map.
 */
package co.ralbelix.driver.domain.repository;

import java.util.Map;

public interface DriverMessagesDataSource {

    void messagePassenger(String type, Map<String, String> options);

    void messagePassengerCancel(String type, Map<String, String> options);

}
