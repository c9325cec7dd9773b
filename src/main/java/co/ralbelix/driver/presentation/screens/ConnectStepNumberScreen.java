/*
 * Phone-and-city step of a connect flow that exposes getters for the raw phone and city field
 * text, paired show-error and reset-error calls for each of the two fields, keyboard and logo
 * toggles, and a call that fills the picker from a list of City models.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.domain.models.Resources.City;

import java.util.ArrayList;

public interface ConnectStepNumberScreen extends BaseScreen {
    void finishScreen();
    void hideBeatLogo();
    void showBeatLogo();

    String getPhoneValue();
    String getCityValueOfField();
    void showOneCitySelected(String cityName);

    void setCityName(String cityName);
    void setPhonePrefix(String code);

    void showCityError();
    void showPhoneError();

    void resetCityErrorState();
    void resetPhoneErrorState();

    void showKeyboard();
    void hideKeyboard();

    void fillListWithCities(ArrayList<City> cities);



}
