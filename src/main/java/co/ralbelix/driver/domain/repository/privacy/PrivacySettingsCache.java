package co.ralbelix.driver.domain.repository.privacy;

import co.ralbelix.common.domain.models.Link;
import co.ralbelix.driver.domain.models.Account.Privacy;

/**
 * In-memory holder for the privacy preferences and the links to get and set them.
 */
public interface PrivacySettingsCache {
    Privacy getData();

    void setData(Privacy privacyPreferences);

    Link getGetMethodPrivacyLink();

    Link getSetMethodPrivacyLink();

    boolean hasCachedPrivacyItems();

    void clear();
}
