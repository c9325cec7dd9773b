/*
 * Shows one notification passed in through the intent as a thin view that NotificationPresenter
 * drives. getCallingIntent packs the item into the extras, and onCreate inflates the layout, binds
 * the views and then builds the presenter. On a fresh start the presenter is initialized from the
 * extras; otherwise it is restored from the saved bundle. The presenter fills the screen through
 * setTitle, setDate, setMessage and showRedirectBtn, and onClick routes both button taps back to
 * it.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.core.content.ContextCompat;

import co.ralbelix.common.domain.models.NotificationItem;
import co.ralbelix.common.domain.models.errors.Error;
import co.ralbelix.common.presentation.components.custom.TaxibeatButton;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.presenters.NotificationPresenter;
import co.ralbelix.driver.presentation.screens.NotificationScreen;

public class ActNotification extends TBActivity implements NotificationScreen,View.OnClickListener
{
    private NotificationPresenter presenter;
    private TaxibeatButton okButton;
    private TaxibeatButton redirectButton;
    private TaxibeatTextView title;
    private TaxibeatTextView date;
    private TaxibeatTextView message;

    public static Intent getCallingIntent(Context context,NotificationItem item)
    {
        Intent intent=new Intent(context,ActNotification.class);
        // The item travels inside the extras bundle, which initPresenter hands whole to the
        // presenter on a fresh start.
        intent.putExtra("key_notification",item);
        return intent;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.actnotification);
        // Views are bound before the presenter is built because the setters below dereference
        // these fields, and the presenter's initialize or restore can call them at once.
        initViews();
        initPresenter(bundle);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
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

    private void initViews()
    {
        title=(TaxibeatTextView)findViewById(R.id.notificationTitle);
        date=(TaxibeatTextView)findViewById(R.id.notificationDate);
        message=(TaxibeatTextView)findViewById(R.id.notificationMessage);
        // Without this movement method, links in the HTML message would render but could not be
        // tapped.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        okButton=(TaxibeatButton)findViewById(R.id.okButton);
        redirectButton=(TaxibeatButton)findViewById(R.id.redirectButton);
        redirectButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    private void initPresenter(Bundle savedState)
    {
        presenter=new NotificationPresenter(this);
        // A null bundle means a first launch, so the data comes from the intent extras. After
        // recreation the presenter reads back what it wrote in onSaveInstanceState.
        if (savedState==null)presenter.initialize(getIntent().getExtras());
        else presenter.onRestoreInstance(savedState);
    }
    @Override
    public void setTitle(String title)
    {
        this.title.setText(title);
    }
    @Override
    public void setDate(String date)
    {
        this.date.setText(date);
    }

    @Override
    public void setMessage(String message)
    {
        // The message is parsed as HTML, so tags become styled spans and links, and entities in
        // plain text are decoded.
        this.message.setText(Html.fromHtml(message));
    }

    @Override
    public void closeAndFinish()
    {
        finish();
    }

    @Override
    public void showRedirectBtn(String textResId)
    {
        // Showing the redirect button also relabels the OK button with the close string and turns
        // its background gray. Nothing in this class reverses either change.
        redirectButton.setVisibility(View.VISIBLE);
        // The argument is set as literal text on the button, not looked up as a resource.
        redirectButton.setText(textResId);
        okButton.setText(getResources().getString(R.string.closeKey));
        okButton.setBackgroundColor(ContextCompat.getColor(this,R.color.doveGray));
    }

    /**
     * These loading and error callbacks are empty, so any loading or error the presenter reports
     * leaves this screen unchanged.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showSimpleError(Error error) {

    }

    @Override
    public void showNoInternetError() {

    }

    @Override
    public void onClick(View view)
    {
        // Dispatch is by view id; clicks from any other view are ignored.
        if (view.getId()==R.id.okButton)presenter.onOkButtonClicked();
        else if (view.getId()==R.id.redirectButton)presenter.onRedirectButtonClicked();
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
