/*
 * Declares a cache slot for one CancelMessageDriver resource, offering read, write, a presence
 * check and clear.
 */
package co.ralbelix.driver.domain.repository.dataCache;

import co.ralbelix.driver.domain.models.Resources.CancelMessageDriver;

public interface CancelMessageDriverDataCache {
    CancelMessageDriver getCancelMessageDriver();

    void setCancelMessageDriver(CancelMessageDriver cancelMessageDriver);

    boolean hasCancelMessageDriver();

    void clear();
}
