/*
 * Caches the driver cancel messages in memory behind one lazily created instance; readers call
 * hasCancelMessageDriver before getCancelMessageDriver, which returns null until a set.
 */
package co.ralbelix.driver.data.repository_cached.resources;

import co.ralbelix.driver.domain.models.Resources.CancelMessageDriver;
import co.ralbelix.driver.domain.repository.dataCache.CancelMessageDriverDataCache;

public class CancelMessageDriverDataStatic implements CancelMessageDriverDataCache {

    private static CancelMessageDriverDataStatic INSTANCE = null;

    private CancelMessageDriver cancelMessageDriver;

    public static CancelMessageDriverDataStatic getInstance(){
        if(INSTANCE ==null)
            INSTANCE = new CancelMessageDriverDataStatic();

        return INSTANCE;
    }

    @Override
    public CancelMessageDriver getCancelMessageDriver() {
        return cancelMessageDriver;
    }

    @Override
    public boolean hasCancelMessageDriver() {
        return cancelMessageDriver != null;
    }

    @Override
    public void setCancelMessageDriver(CancelMessageDriver cancelMessageDriver) {
        this.cancelMessageDriver = cancelMessageDriver;
    }

    @Override
    public void clear() {
        // The check does not change the outcome: the field ends null either way, and the held
        // object itself is left untouched.
        if (this.cancelMessageDriver != null){
            cancelMessageDriver = null;
        }
    }
}
