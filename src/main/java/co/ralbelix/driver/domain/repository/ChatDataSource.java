/*
 * Sends a driver message built entirely from a string options map.
 */
package co.ralbelix.driver.domain.repository;

import java.util.HashMap;

public interface ChatDataSource {
    public void sendDriverMsg(HashMap<String, String> options);
}
