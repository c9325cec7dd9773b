/*
 * Fills the view with a list of Language models and hands a Language list back through
 * saveAndFinish.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.domain.models.Resources.Language;

import java.util.ArrayList;

public interface LanguagesScreen extends BaseScreen {
    void fillLanguages(ArrayList<Language> languages);

    void saveAndFinish(ArrayList<Language> languages);
}
