/*
 * Logs driver background activity from a string map of options.
 */
package co.ralbelix.driver.domain.repository;

import java.util.Map;

public interface LogDriverBackgroundDataSource {

    void logBackgroundDriverActivity(Map<String, String> options);
}
