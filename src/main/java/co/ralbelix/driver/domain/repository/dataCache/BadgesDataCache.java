/*
 * Declares a cache slot for one GetBadgesResponse, with read, write, presence check and clear.
 */
package co.ralbelix.driver.domain.repository.dataCache;

import co.ralbelix.driver.domain.models.badges.GetBadgesResponse;

public interface BadgesDataCache {
    GetBadgesResponse getBadges();

    void setBadges(GetBadgesResponse badges);

    boolean hasBadges();

    void clear();
}
