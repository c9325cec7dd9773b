/*
 * Holds a constant read once from the string resources through the application singleton, at the
 * time Values is first loaded.
 */
package co.ralbelix.driver.data.utils;

import co.ralbelix.common.presentation.components.Taxibeat;
import co.ralbelix.driver.R;

public class Values {

    /**
     * The app key of the build's default country, as the start screen also reads it.
     */
    public static final String DEFAULT_APP_KEY = Taxibeat.getInstance().getString(R.string.DEFAULT_APP_KEY);
}
