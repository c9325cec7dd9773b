/*
 * Caches language resources in memory; because the constructor is private, getInstance creates the
 * sole instance on the first call and returns it afterwards, so every caller reads the same
 * languages.
 */
package co.ralbelix.driver.data.repository_cached.resources;

import co.ralbelix.driver.domain.models.Resources.ResourceLanguages;
import co.ralbelix.driver.domain.repository.dataCache.LanguagesDataCache;

public class LanguagesDataStatic implements LanguagesDataCache {

    private static LanguagesDataStatic INSTANCE = null;

    private ResourceLanguages languages;

    public static LanguagesDataStatic getInstance() {
        if (INSTANCE == null)
            INSTANCE = new LanguagesDataStatic();

        return INSTANCE;
    }

    private LanguagesDataStatic() {}

    @Override
    public void setLanguages(ResourceLanguages languages) {
        this.languages = languages;
    }

    @Override
    public ResourceLanguages getLanguages() {
        return languages;
    }

    @Override
    public boolean hasLanguages() {
        // False before the first setLanguages, after clear, and after setLanguages(null).
        return languages != null;
    }

    @Override
    public void clear() {
        languages = null;
    }
}
