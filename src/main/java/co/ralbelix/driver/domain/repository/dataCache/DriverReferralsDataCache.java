/*
 * Declares a cache slot for one DriverReferrals value, with read, write, a presence check and
 * clear.
 */
package co.ralbelix.driver.domain.repository.dataCache;

import co.ralbelix.driver.domain.models.DriverReferrals;

public interface DriverReferralsDataCache {
    DriverReferrals getDriverReferrals();

    void setDriverReferrals(DriverReferrals driverReferrals);

    boolean hasDriverReferrals();

    void clear();
}
