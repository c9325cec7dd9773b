/*
 * Keeps one in-memory extra-charges object that is shared by every caller of getInstance. The
 * value is set, read and cleared directly and is never persisted.
 */
package co.ralbelix.driver.data.repository_cached.resources.extra_charges;

import co.ralbelix.driver.domain.models.Resources.ResourceExtraCharges;
import co.ralbelix.driver.domain.repository.dataCache.ExtraChargesDataCache;

public class ExtraChargesDataStatic implements ExtraChargesDataCache {
    private static ExtraChargesDataStatic INSTANCE;

    private ResourceExtraCharges extraCharges;

    /**
     * Creates the single shared instance the first time it is called and returns that same
     * instance on later calls.
     */
    public static ExtraChargesDataStatic getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ExtraChargesDataStatic();
        }
        return INSTANCE;
    }

    @Override
    public ResourceExtraCharges getExtraCharges() {
        return extraCharges;
    }

    @Override
    public boolean hasExtraCharges() {
        return extraCharges != null;
    }

    @Override
    public void setExtraCharges(ResourceExtraCharges extraCharges) {
        this.extraCharges = extraCharges;
    }

    @Override
    public void clear() {
        // The held collection is emptied in place, so every holder of the same object also sees it
        // empty. If that collection is null, the reference is kept and hasExtraCharges still
        // returns true.
        if (extraCharges != null && extraCharges.getExtraCharges() != null) {
            extraCharges.getExtraCharges().clear();
            extraCharges = null;
        }
    }
}
