/*
 * Reads and writes typed values in the default SharedPreferences, and every write is committed
 * with apply. Types with no native slot go through strings: doubles via String.valueOf, string
 * lists via Gson JSON and LatLng as two comma-separated parts. Their getters parse those strings
 * back. A missing key gives 0, false, an empty string or list, or a default LatLng.
 */
package co.ralbelix.common.data.repository.SharedPreferences;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.repository.SharedPrefsDataSource;
import co.ralbelix.common.presentation.components.Taxibeat;
import co.ralbelix.common.presentation.utils.HelperData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The app's default SharedPreferences. Missing strings read as "", doubles are kept as strings,
 * string lists as JSON and a LatLng as "lat,lng".
 */
public class SharedPrefsRepository implements SharedPrefsDataSource {

    private final SharedPreferences preferences;

    public SharedPrefsRepository() {
        preferences = PreferenceManager.getDefaultSharedPreferences(Taxibeat.getInstance().getApplicationContext());
        // Defaults are written on every construction, before any caller can use the instance.
        initDefaultPrefs();
    }

    /**
     * Writes the values a fresh install starts with; nothing for the common keys.
     */
    @Override
    public void initDefaultPrefs() {
    }

    @Override
    public String getStringFromPreferences(String key) {
        return preferences.getString(key, "");
    }

    @Override
    public void writeToPreferences(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public void writeToPreferences(String key, ArrayList<String> values) {
        writeToPreferences(key, new Gson().toJson(values));
    }

    @Override
    public boolean getBooleanFromPreferences(String key) {
        return preferences.getBoolean(key, false);
    }

    @Override
    public void writeToPreferences(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public void writeToPreferences(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public void writeToPreferences(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    @Override
    public void writeToPreferences(String key, double value) {
        // SharedPreferences has no double type, so the value is stored as text; for example, 2.5
        // is kept as "2.5".
        writeToPreferences(key, String.valueOf(value));
    }

    @Override
    public void writeToPreferences(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public int getIntFromPreferences(String key) {
        return preferences.getInt(key, 0);
    }

    @Override
    public int getIntFromPreferences(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public double getDoubleFromPreferences(String key) {
        String value = getStringFromPreferences(key);
        // An empty value, which a missing key also gives, returns 0 without calling the parser;
        // any other text goes to HelperData.getDoubleValue.
        return value.isEmpty() ? 0D : HelperData.getDoubleValue(value);
    }

    @Override
    public float getFloatFromPreferences(String key) {
        return preferences.getFloat(key, 0F);
    }

    @Override
    public long getLongFromPreferences(String key) {
        return preferences.getLong(key, 0L);
    }

    @Override
    public LatLng getLatLngFromPreferences(String key) {
        String[] parts = getStringFromPreferences(key).split(",");
        // Exactly two comma-separated parts are required. "37.9,23.7" gives that point, while a
        // missing key or "1,2,3" gives new LatLng().
        return parts.length == 2 ? new LatLng(parts[0], parts[1]) : new LatLng();
    }

    @Override
    public void clearAll() {
        // Removes every key, app-specific ones included, and does not rerun initDefaultPrefs.
        preferences.edit().clear().apply();
    }

    @Override
    public void clearSingle(String key) {
        preferences.edit().remove(key).apply();
    }

    @Override
    public ArrayList<String> getStringListFromPreferences(String key) {
        // Gson returns null for the empty string that a missing key yields, and the check below
        // turns that into an empty list.
        ArrayList<String> values = new Gson().fromJson(getStringFromPreferences(key),
                new TypeToken<ArrayList<String>>() {}.getType());
        return values != null ? values : new ArrayList<String>();
    }
}
