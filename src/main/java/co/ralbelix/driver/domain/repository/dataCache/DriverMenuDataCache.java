/*
 * Declares a cache slot for the driver's DriverMenu, with read, write, presence check and clear.
 */
package co.ralbelix.driver.domain.repository.dataCache;

import co.ralbelix.driver.domain.models.Account.DriverMenu;

public interface DriverMenuDataCache {
    DriverMenu getDriverMenu();

    void setDriverMenu(DriverMenu menu);

    boolean hasDriverMenu();

    void clear();
}
