/*
 * Declares a cache slot for the ResourceExtraCharges resource, offering read, write, a presence
 * check and clear.
 */
package co.ralbelix.driver.domain.repository.dataCache;

import co.ralbelix.driver.domain.models.Resources.ResourceExtraCharges;

public interface ExtraChargesDataCache {
    ResourceExtraCharges getExtraCharges();

    void setExtraCharges(ResourceExtraCharges extraCharges);

    boolean hasExtraCharges();

    void clear();
}
