/*
 * Shows a promo code on a screen that OffersPresenter drives. onCreate binds the toolbar and code
 * view, then always calls initialize, with no saved-state handling, so recreation starts over. The
 * back key and the toolbar close action both go to presenter.onClosedClicked instead of finishing
 * directly. The activity closes only when closeAndFinish is called.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import co.ralbelix.common.domain.models.errors.Error;
import co.ralbelix.common.presentation.components.custom.CustomToolbar;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.presenters.OffersPresenter;
import co.ralbelix.driver.presentation.screens.OffersScreen;

public class ActOffers extends TBActivity implements OffersScreen
{
    private OffersPresenter presenter;
    private TaxibeatTextView promoCode;
    private CustomToolbar toolbar;

    public static Intent getCallingIntent(Context context)
    {
        return new Intent(context, ActOffers.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actoffers);
        initViews();
        // Views come first because setPromoCode dereferences promoCode, and initialize may call it
        // right away.
        initPresenter();
    }
    private void initPresenter()
    {
        presenter=new OffersPresenter(this);
        presenter.initialize();
    }
    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is not called, so the back key alone never closes the screen.
        presenter.onClosedClicked();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public Context getAppContext()
    {
        return getApplicationContext();
    }

    @Override
    public void showLoading()
    {
        // Loading uses a shared waiting dialog, and hideLoading closes it through a static call
        // that takes no activity.
        Dialogs.showWaitingDialog(this);
    }

    @Override
    public void hideLoading()
    {
        Dialogs.closeWaitingDialog();
    }

    @Override
    public void showSimpleError(Error error)
    {
        Dialogs.showErrorDialog(this,error.getMessage());
    }

    @Override
    public void showNoInternetError()
    {
        Dialogs.simpleNoInternet(this);
    }

    private void initViews()
    {
        toolbar=(CustomToolbar)findViewById(R.id.toolbar);
        toolbar.setLeftActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onClosedClicked();
            }
        });
        promoCode =(TaxibeatTextView)findViewById(R.id.promo_code);
    }

    @Override
    public void setPromoCode(String code)
    {
        this.promoCode.setText(code);
    }

    @Override
    public void showFinishDialogWithError()
    {
        // Unlike showNoInternetError, this uses the dialog variant that also exits.
        Dialogs.simpleNoInternetAndExit(this);
    }

    @Override
    public void closeAndFinish()
    {
        finish();
    }

    @Override
    public Presenter getCurrentPresenter()
    {
        return presenter;
    }

    @Override
    public Context getScreenContext()
    {
        return this;
    }
}
