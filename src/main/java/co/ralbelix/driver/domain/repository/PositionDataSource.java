/*
 * Sends a position as boxed latitude and longitude values plus string options.
 */
package co.ralbelix.driver.domain.repository;

import java.util.HashMap;

public interface PositionDataSource {

    void updatePosition(HashMap<String, String> options, Double latitude, Double longitude);

}
