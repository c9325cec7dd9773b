/*
 * Keeps one badges response in memory behind a lazily created shared instance: setBadges stores
 * it, hasBadges reports whether one is held, getBadges returns it, and clear drops it.
 */
package co.ralbelix.driver.data.repository_cached;

import co.ralbelix.driver.domain.models.badges.GetBadgesResponse;
import co.ralbelix.driver.domain.repository.dataCache.BadgesDataCache;

public class BadgesDataStatic implements BadgesDataCache {

    private static BadgesDataStatic INSTANCE = null;

    private GetBadgesResponse getBadgesResponse;

    public static BadgesDataStatic getInstance() {
        if(INSTANCE == null)
            INSTANCE = new BadgesDataStatic();

        return INSTANCE;
    }

    @Override
    public void setBadges(GetBadgesResponse getBadgesResponse) {
        this.getBadgesResponse = getBadgesResponse;
    }

    @Override
    public GetBadgesResponse getBadges() {
        return getBadgesResponse;
    }

    @Override
    public boolean hasBadges() {
        // Passing null to setBadges has the same effect as clear, so this returns false.
        return getBadgesResponse != null;
    }

    @Override
    public void clear() {
        this.getBadgesResponse =null;
    }
}
