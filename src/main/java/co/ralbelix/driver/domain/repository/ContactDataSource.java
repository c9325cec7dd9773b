/*
 * Sends a contact request built from a string map of options.
 */
package co.ralbelix.driver.domain.repository;

import java.util.Map;

public interface ContactDataSource {
    public void contactTaxibeat(Map<String, String> options);
}
