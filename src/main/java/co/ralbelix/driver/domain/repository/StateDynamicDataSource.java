/*
 * Requests state details from a string options map alone.
 */
package co.ralbelix.driver.domain.repository;

import java.util.HashMap;

public interface StateDynamicDataSource {

    void getStateDetails(HashMap<String, String> options);

}
