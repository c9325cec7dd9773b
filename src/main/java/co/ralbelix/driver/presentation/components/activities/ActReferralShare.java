/*
 * Builds a referral sharing screen with a title, a Markdown description and a row of share buttons
 * described by the presenter. onCreate binds the views and always initializes the presenter, with
 * no saved-state handling. setUpShareButtons rebuilds the row from the given list, and each button
 * tap becomes one presenter call chosen by its share type. A separate Facebook button in the
 * layout goes through the activity's own onClick.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import co.ralbelix.common.domain.models.errors.Error;
import co.ralbelix.common.presentation.components.custom.CustomToolbar;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.components.custom.ShareButton;
import co.ralbelix.driver.presentation.presenters.ReferralSharePresenter;
import co.ralbelix.driver.presentation.screens.ReferralShareScreen;

import java.util.ArrayList;

import org.markdown4j.Markdown4jProcessor;

public class ActReferralShare extends TBActivity implements ReferralShareScreen,View.OnClickListener
{
    private ReferralSharePresenter presenter;
    private CustomToolbar toolbar;
    private LinearLayout shareButtonsContainer;
    private FrameLayout facebookBtn;
    private TaxibeatTextView description;
    private TaxibeatTextView title;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_share);
        initViews();
        initPresenter();
    }

    private void initViews()
    {
        toolbar=(CustomToolbar)findViewById(R.id.toolbar);
        toolbar.setLeftActionClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Routing through onBackPressed makes the toolbar action behave like the system
                // back key.
                onBackPressed();
            }
        });
        shareButtonsContainer=(LinearLayout)findViewById(R.id.shareButtonsContainer);
        facebookBtn=(FrameLayout)findViewById(R.id.facebookBtn);
        facebookBtn.setOnClickListener(this);
        description=(TaxibeatTextView)findViewById(R.id.description);
        title=(TaxibeatTextView)findViewById(R.id.title);
    }



    private void initPresenter()
    {
        presenter=new ReferralSharePresenter(this);
        presenter.initialize();
    }
    @Override
    public Presenter getCurrentPresenter()
    {
        return presenter;
    }

    @Override
    public Context getAppContext()
    {
        return getApplicationContext();
    }

    @Override
    public void showLoading()
    {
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

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void setUpShareButtons(ArrayList<ShareButton.ShareButtonInfo> buttonsInfo)
    {
        // The container is cleared first, so repeated calls replace the row instead of appending
        // duplicates.
        this.shareButtonsContainer.removeAllViews();
        for (int i=0;i<buttonsInfo.size();i++)
        {
            ShareButton shareButton=new ShareButton(this);
            shareButton.setText(buttonsInfo.get(i).getText());
            shareButton.setIcon(buttonsInfo.get(i).getIcon());
            shareButton.setPackageName(buttonsInfo.get(i).getPackageName());
            shareButton.setIconColor(buttonsInfo.get(i).getIconColor());
            shareButton.setShareType(buttonsInfo.get(i).getShareType());
            // Each button gets its own listener, which dispatches on the info the button passes
            // back when tapped.
            shareButton.setOnShareClickedListener(new ShareButton.OnShareClickedListener()
            {
                @Override
                public void OnShareClicked(ShareButton.ShareButtonInfo buttonInfo)
                {
                    // Any share type without a case here does nothing.
                    switch (buttonInfo.getShareType())
                    {
                        case Email:
                            presenter.shareEmailClicked();
                            break;
                        case Other:
                            presenter.shareOtherClicked();
                            break;
                        case PackageName:
                            presenter.sharePackageNameClicked(buttonInfo.getPackageName());
                            break;
                        case Sms:
                            presenter.shareSmsClicked();
                            break;
                    }
                }
            });
            // A width of 0 with weight 1 splits the row evenly. For example, three buttons each
            // take a third of the width after margins, and the 4dp margins on both sides leave 8dp
            // between neighbours.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(ViewUtils.dpToPx(getResources(),4f),0,ViewUtils.dpToPx(getResources(),4f),0);
            params.weight=1f;
            shareButtonsContainer.addView(shareButton,params);
        }
    }

    @Override
    public void showAppNotInstalledError()
    {
        Toast.makeText(this,getString(R.string.appNotInstalledErrorKey),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setDescription(String description)
    {
        try
        {
            // The Markdown is converted to HTML, which Html.fromHtml then turns into styled spans.
            Markdown4jProcessor markdown4jProcessor=new Markdown4jProcessor();
            this.description.setText(Html.fromHtml(markdown4jProcessor.process(description)));
        }
        catch (Exception e)
        {
            // If conversion throws, the raw Markdown source is shown unformatted instead of
            // leaving the view empty.
            this.description.setText(description);
        }
    }

    @Override
    public void setTitle(String title)
    {
        this.title.setText(title);
    }

    @Override
    public void onClick(View view)
    {
        // Only the Facebook button uses this listener; the generated share buttons have their own.
        if (view.getId()==R.id.facebookBtn)presenter.shareFacebookClicked();
    }

    @Override
    public Context getScreenContext()
    {
        return this;
    }

    public static Intent getCallingIntent(Context context)
    {
        return new Intent(context, ActReferralShare.class);
    }
}
