/*
 * Declares a cache slot for the Settings model, with read, write, presence check and clear.
 */
package co.ralbelix.driver.domain.repository.dataCache;

import co.ralbelix.driver.domain.models.OAuth.Settings.Settings;

public interface SettingsDataCache {
    Settings getSettings();

    void setSettings(Settings settings);

    boolean hasSettings();

    void clear();
}
