/*
 * View contract for phone entry: it reads the phone and city values, sets the country code and
 * city, and switches each field between error and normal display.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;

public interface MobileNumberScreen extends BaseScreen {
    String getValuePhone();

    String getValueCity();

    void setCountryCode(String countryCode);

    void setCity(String city);

    void showCityError();

    void showCityNormal();

    void showPhoneError();

    void showPhoneNormal();

    void finishScreen();


}
