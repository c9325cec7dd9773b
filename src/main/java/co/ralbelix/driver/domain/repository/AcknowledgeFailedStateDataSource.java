package co.ralbelix.driver.domain.repository;

/**
 * Reports a failed state change for the given uid.
 */
public interface AcknowledgeFailedStateDataSource {

    /**
     * Notifies the server that changing the state
     * failed on the driver side.
     */
    void acknowledgeFailedState(String uid);

}
