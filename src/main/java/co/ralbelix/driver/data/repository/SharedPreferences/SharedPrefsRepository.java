/*
 * Driver-side preferences repository, kept as one shared instance. Its only addition to the common
 * repository is seeding default values the first time the app runs.
 */
package co.ralbelix.driver.data.repository.SharedPreferences;

import co.ralbelix.common.domain.repository.SharedPrefsDataSource;
import co.ralbelix.driver.data.utils.Values;
import co.ralbelix.driver.presentation.utils.DeviceUtils;

public class SharedPrefsRepository extends co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository {

    private static SharedPrefsDataSource INSTANCE;

    /**
     * Creates the instance on the first call and returns that same object afterwards. The private
     * constructor keeps other code from making another one.
     */
    public static SharedPrefsDataSource getInstance() {
        if(INSTANCE == null)
            INSTANCE = new SharedPrefsRepository();

        return INSTANCE;
    }


    private SharedPrefsRepository() {
    }

    @Override
    public void initDefaultPrefs() {

        //Writes default prefs if app is freshly installed
        String sandboxAppKey = getStringFromPreferences("sandboxAppKey");
        // An empty sandboxAppKey marks a fresh install. This block writes that key, so later calls
        // find it set and leave the other defaults alone.
        if(sandboxAppKey.equals("")) {
            writeToPreferences("sandboxAppKey", Values.DEFAULT_APP_KEY);
            writeToPreferences(Prefs.ALLOW_LANDSCAPE, DeviceUtils.isTablet());
            writeToPreferences(Prefs.MINIMUM_FARE, "3.47");
        }

    }
}
