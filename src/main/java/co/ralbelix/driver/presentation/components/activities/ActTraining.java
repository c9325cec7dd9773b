/*
 * Training screen that only inflates its layout: it creates no presenter, its loading and error
 * callbacks do nothing, and its context and presenter accessors return null.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.ralbelix.common.domain.models.errors.Error;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.screens.TrainingScreen;

public class ActTraining extends TBActivity implements TrainingScreen {

    // METHODS:
    // ---------------------------------------------------------------------------------------------

    public static Intent getCallingIntent(Context context) {

        return new Intent(context, ActTraining.class);
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void onResume() {

        // These lifecycle overrides only delegate to the superclass.
        super.onResume();
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void onPause() {

        super.onPause();
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.act_training);
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Errors and loading requests are accepted and dropped; nothing is displayed.
     */
    @Override
    public void showSimpleError(Error error) {

    }

    @Override
    public void showNoInternetError() {

    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public Context getAppContext() {
        // All three accessors return null, so any caller of getAppContext, getCurrentPresenter or
        // getScreenContext here gets null instead of a context or presenter.
        return null;
    }

    @Override
    public Presenter getCurrentPresenter() {
        return null;
    }

    @Override
    public Context getScreenContext() {
        return null;
    }
}
