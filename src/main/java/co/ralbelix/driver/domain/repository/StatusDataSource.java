/*
 * Sets driver availability from a boolean plus a string options map.
 */
package co.ralbelix.driver.domain.repository;

import java.util.Map;

public interface StatusDataSource {

    void changeStatus(boolean available, Map<String, String> options);

}
