/*
 * Lets the driver go through a list of languages shown in a RecyclerView and returns the list to
 * the caller. The languages arrive under "extra_languages", and on a first start the whole extras
 * bundle goes to LanguagesPresenter. On recreation the presenter restores from the saved bundle
 * instead, which onSaveInstance fills. Back and the toolbar actions are routed to
 * presenter.onCancelClicked. The screen returns data only through saveAndFinish, which puts the
 * list back under the same key with RESULT_OK.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.ralbelix.common.presentation.components.custom.CustomToolbar;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.Resources.Language;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.components.adapters.DriverLanguagesAdapter;
import co.ralbelix.driver.presentation.presenters.LanguagesPresenter;
import co.ralbelix.driver.presentation.screens.LanguagesScreen;

import java.util.ArrayList;

public class ActLanguages extends TBActivity implements LanguagesScreen {

    private LanguagesPresenter presenter;

    private CustomToolbar toolbar;
    private RecyclerView list;

    public static Intent getCallingIntent(Context appContext, ArrayList<Language> languages){
        Intent intent = new Intent(appContext, ActLanguages.class);
        // The same literal key is used when the list is returned in saveAndFinish, so the caller
        // reads the result under the key it sent.
        intent.putExtra("extra_languages", languages);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actlanguages);

        // The list must be found before the presenter starts, because fillLanguages sets its
        // adapter.
        initViews();

        presenter = new LanguagesPresenter(this);
        // A fresh start hands the presenter all launch extras; after recreation it restores from
        // the saved bundle instead and ignores the intent.
        if (savedInstanceState == null) {
            presenter.initialize(getIntent().getExtras());
        } else {
            presenter.onRestoreInstance(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        presenter.onSaveInstance(outState);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; the presenter decides how the screen closes.
        presenter.onCancelClicked();
    }

    @Override
    public Context getScreenContext() {
        return this;
    }

    @Override
    public Presenter getCurrentPresenter() {
        return presenter;
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void showLoading() {
        Dialogs.showWaitingDialog(this);
    }

    @Override
    public void hideLoading() {
        Dialogs.closeWaitingDialog();
    }

    @Override
    public void showSimpleError(co.ralbelix.common.domain.models.errors.Error error) {
        Dialogs.showErrorDialog(this, error.getMessage());
    }

    @Override
    public void showNoInternetError() {
        Dialogs.simpleNoInternet(this);
    }

    @Override
    public void fillLanguages(ArrayList<Language> languages) {
        // Each call sets a new adapter, replacing any earlier list rather than updating it.
        list.setAdapter(new DriverLanguagesAdapter(this, languages));
    }

    @Override
    public void saveAndFinish(ArrayList<Language> languages) {
        Intent data = new Intent();
        data.putExtra("extra_languages", languages);
        setResult(RESULT_OK, data);

        finish();
    }

    private void initViews(){
        toolbar = findViewById(R.id.toolbar);
        toolbar.setLeftActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onCancelClicked();
            }
        });
        toolbar.setRightActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onCancelClicked();
            }
        });

        list = findViewById(R.id.languagesList);
        // Only the layout manager is set here; rows appear once fillLanguages attaches an adapter.
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

}
