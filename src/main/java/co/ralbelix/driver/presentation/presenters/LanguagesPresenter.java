/*
 * Holds the language list for a selection screen and moves it in and out of a Bundle under
 * KEY_EXTRA_LANGUAGES. initialize and onRestoreInstance read the list and refill the screen, and
 * onSaveInstance writes it back. Cancelling hands the current list, unchanged, to the screen's
 * saveAndFinish.
 */
package co.ralbelix.driver.presentation.presenters;

import android.os.Bundle;

import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.domain.models.Resources.Language;
import co.ralbelix.driver.presentation.screens.LanguagesScreen;

import java.util.ArrayList;

public class LanguagesPresenter extends BasePresenter implements Presenter {

    /**
     * Bundle key shared by the incoming extras and the saved instance state.
     */
    public static final String KEY_EXTRA_LANGUAGES = "extra_languages";

    private LanguagesScreen screen;
    private ArrayList<Language> languages;

    public ArrayList<Language> getLanguages() {
        return languages;
    }

    public void setLanguages(ArrayList<Language> languages) {
        this.languages = languages;
    }

    public LanguagesPresenter(LanguagesScreen screen) {
        this.screen = screen;
        // Orientation is set at construction, before initialize runs.
        setOrientation();
    }

    public void initialize(Bundle bundle) {
        // The cast is unchecked; a missing key leaves the list null, and that null is passed on to
        // the screen.
        setLanguages((ArrayList<Language>)bundle.getSerializable(KEY_EXTRA_LANGUAGES));
        fillLanguages();
    }

    public void onSaveInstance(Bundle bundle){
        bundle.putSerializable(LanguagesPresenter.KEY_EXTRA_LANGUAGES, getLanguages());
    }

    public void onRestoreInstance(Bundle bundle) {
        setLanguages((ArrayList<Language>)bundle.getSerializable(KEY_EXTRA_LANGUAGES));
        fillLanguages();
    }

    public void onCancelClicked() {
        screen.saveAndFinish(getLanguages());
    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public void start() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    public void fillLanguages() {
        screen.fillLanguages(getLanguages());
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onReloginError() {

    }
}
