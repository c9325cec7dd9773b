/*
 * Caches one driver menu in memory through a single shared instance, so whatever one caller stores
 * with setDriverMenu is what every other caller reads until clear runs.
 */
package co.ralbelix.driver.data.repository_cached.account;

import co.ralbelix.driver.domain.models.Account.DriverMenu;
import co.ralbelix.driver.domain.repository.dataCache.DriverMenuDataCache;

public class DriverMenuDataStatic implements DriverMenuDataCache {

    private static DriverMenuDataStatic INSTANCE = null;

    private DriverMenu driverMenu;

    public static DriverMenuDataStatic getInstance() {
        // The instance is built on first use, but a direct new call would make a separate instance
        // with its own menu.
        if(INSTANCE == null)
            INSTANCE = new DriverMenuDataStatic();

        return INSTANCE;
    }

    @Override
    public void setDriverMenu(DriverMenu driverMenu) {
        this.driverMenu = driverMenu;
    }

    @Override
    public DriverMenu getDriverMenu() {
        return driverMenu;
    }

    @Override
    public boolean hasDriverMenu() {
        return driverMenu != null;
    }

    @Override
    public void clear() {
        driverMenu = null;
    }
}
