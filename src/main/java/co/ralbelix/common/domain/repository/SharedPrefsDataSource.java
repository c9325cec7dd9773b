/*
 * Contract for key-value preference storage, with overloaded typed writes and typed reads. It also
 * covers string lists, a LatLng read, default initialization, and clearing one key or all keys.
 */
package co.ralbelix.common.domain.repository;

import co.ralbelix.common.domain.models.Location.LatLng;

import java.util.ArrayList;

public interface SharedPrefsDataSource {

    void initDefaultPrefs();

    String getStringFromPreferences(String key);

    /**
     * The writeToPreferences overload is picked at compile time from the value's static type, so
     * passing an int literal selects the int version rather than long, float or double.
     */
    void writeToPreferences(String key, String value);

    void writeToPreferences(String key, ArrayList<String> values);

    boolean getBooleanFromPreferences(String key);

    void writeToPreferences(String key, boolean value);

    void writeToPreferences(String key, int value);

    void writeToPreferences(String key, float value);

    void writeToPreferences(String key, double value);

    void writeToPreferences(String key, long value);

    int getIntFromPreferences(String key);

    double getDoubleFromPreferences(String key);

    float getFloatFromPreferences(String key);

    long getLongFromPreferences(String key);

    LatLng getLatLngFromPreferences(String key);

    void clearAll();

    void clearSingle(String key);

    ArrayList<String> getStringListFromPreferences(String userLastSearches);

    /**
     * Int read that takes an extra int argument alongside the key, next to the single-key int
     * getter.
     */
    int getIntFromPreferences(String user_permissions, int i);
}
