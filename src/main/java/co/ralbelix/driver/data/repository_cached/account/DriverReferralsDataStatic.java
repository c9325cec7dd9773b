/*
 * Stores the driver referrals object in memory behind one lazily created instance;
 * getDriverReferrals returns the reference last passed to setDriverReferrals, or null before any
 * set and after clear.
 */
package co.ralbelix.driver.data.repository_cached.account;

import co.ralbelix.driver.domain.models.DriverReferrals;
import co.ralbelix.driver.domain.repository.dataCache.DriverReferralsDataCache;

public class DriverReferralsDataStatic implements DriverReferralsDataCache {

    private static DriverReferralsDataStatic INSTANCE = null;

    private DriverReferrals driverReferrals;

    public static DriverReferralsDataStatic getInstance() {
        if(INSTANCE == null)
            INSTANCE = new DriverReferralsDataStatic();

        return INSTANCE;
    }

    @Override
    public void setDriverReferrals(DriverReferrals driverReferrals) {
        this.driverReferrals = driverReferrals;
    }

    @Override
    public DriverReferrals getDriverReferrals() {
        return driverReferrals;
    }

    @Override
    public boolean hasDriverReferrals() {
        // Only the reference is checked: any non-null referrals object counts, whatever it
        // contains.
        return driverReferrals != null;
    }

    @Override
    public void clear() {
        driverReferrals = null;
    }
}
