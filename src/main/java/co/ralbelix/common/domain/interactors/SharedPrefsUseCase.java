/*
 * Thin facade over a SharedPrefsDataSource. Every getter and savePref overload forwards its
 * arguments unchanged to the matching data source call, so defaults, missing keys and persistence
 * are decided there.
 */
package co.ralbelix.common.domain.interactors;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.repository.SharedPrefsDataSource;

import java.util.ArrayList;

public class SharedPrefsUseCase {

    private final SharedPrefsDataSource mDataSource;

    public SharedPrefsUseCase(SharedPrefsDataSource dataSource){
        mDataSource = dataSource;
    }

    /**
     * Without an argument it builds the concrete SharedPrefsRepository itself, which ties this
     * class to that data-layer implementation.
     */
    public SharedPrefsUseCase(){
        mDataSource = new SharedPrefsRepository();
    }

    /**
     * The value returned for a missing key is left to the data source; use the two-argument form
     * to choose it.
     */
    public int getIntPref(String key){
        return mDataSource.getIntFromPreferences(key);
    }

    public int getIntPref(String key, int defValue){
        return mDataSource.getIntFromPreferences(key, defValue);
    }

    public LatLng getLanLngPref(String key){
        return mDataSource.getLatLngFromPreferences(key);
    }

    public String getStringPref(String key){
        return mDataSource.getStringFromPreferences(key);
    }

    public boolean getBooleanPref(String key){
        return mDataSource.getBooleanFromPreferences(key);
    }

    public float getFloatPref(String key){
        return mDataSource.getFloatFromPreferences(key);
    }

    public double getDoublePref(String key){
        return mDataSource.getDoubleFromPreferences(key);
    }

    public long getLongPref(String key){
        return mDataSource.getLongFromPreferences(key);
    }

    public ArrayList<String> getStringList(String key){
        return mDataSource.getStringListFromPreferences(key);
    }

    public void savePref(String key, String value){
        mDataSource.writeToPreferences(key, value);
    }

    public void savePref(String key, double value){
        mDataSource.writeToPreferences(key, value);
    }

    public void savePref(String key, long value){
        mDataSource.writeToPreferences(key, value);
    }

    public void savePref(String key, float value){
        mDataSource.writeToPreferences(key, value);
    }

    public void savePref(String key, boolean value){
        mDataSource.writeToPreferences(key, value);
    }

    /**
     * Overloads are picked by static type: savePref(k, 5) calls this int version, 5L the long one
     * and 5f the float one, and a char argument widens to int.
     */
    public void savePref(String key, int value){
        mDataSource.writeToPreferences(key, value);
    }

    /**
     * The list reference is handed on as given.
     */
    public void savePref(String key, ArrayList<String> value){
        mDataSource.writeToPreferences(key, value);
    }

    public void clearSingle(String key){
        mDataSource.clearSingle(key);
    }

    public void clearAll(){
        mDataSource.clearAll();
    }
}
