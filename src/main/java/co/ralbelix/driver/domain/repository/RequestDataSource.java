/*
 * Request calls for acknowledging by uid, responding with a status string, and withdrawing or
 * counting accepted requests, all returning void.
 */
package co.ralbelix.driver.domain.repository;

import java.util.Map;

public interface RequestDataSource {

    void acknowledgeRequest(String uid, Map<String, String> options);

    void acknowledgeWon(String uid, Map<String, String> options);

    void driverResponse(String uid, String status, Map<String, String> options);

    void withdrawAcceptedRequests();

    void acceptedRequestsNumber();

}
