/*
 * Declares a cache slot for the ResourceLanguages resource, offering read, write, a presence check
 * and clear.
 */
package co.ralbelix.driver.domain.repository.dataCache;

import co.ralbelix.driver.domain.models.Resources.ResourceLanguages;

public interface LanguagesDataCache {
    ResourceLanguages getLanguages();

    void setLanguages(ResourceLanguages languages);

    boolean hasLanguages();

    void clear();
}
