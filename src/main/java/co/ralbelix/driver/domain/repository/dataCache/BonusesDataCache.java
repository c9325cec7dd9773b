package co.ralbelix.driver.domain.repository.dataCache;

import co.ralbelix.driver.domain.models.OAuth.Settings.BonusesScreenViews;

/**
 * In-memory holder for the bonuses screen settings, with a presence check before reading.
 */
public interface BonusesDataCache {
    BonusesScreenViews getSettings();

    void setSettings(BonusesScreenViews settings);

    boolean hasSettings();

    void clear();
}
