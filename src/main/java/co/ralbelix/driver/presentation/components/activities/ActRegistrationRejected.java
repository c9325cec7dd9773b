/*
 * Shows why a driver registration was rejected, with the reason text and an HTML description
 * filled in by RegistrationRejectedPresenter from the RejectStatus carried in the launching
 * intent. Saving and restoring instance state is delegated to the presenter after the framework's
 * own handling. The system back key is swallowed, so leaving goes through the logout button, which
 * calls the presenter's onBackClicked.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import co.ralbelix.common.presentation.components.custom.TaxibeatButton;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.Account.RejectStatus;
import co.ralbelix.driver.presentation.presenters.RegistrationRejectedPresenter;
import co.ralbelix.driver.presentation.screens.RegistrationRejectedScreen;

public class ActRegistrationRejected extends TBActivity implements RegistrationRejectedScreen, View.OnClickListener {


  private TaxibeatTextView reason;
  private ImageView icon;
  private TaxibeatTextView description;
  private TaxibeatButton logout;

  private RegistrationRejectedPresenter presenter;
  public static final String EXTRA_REJECT_TYPE = "reject_type";

  /**
   * The RejectStatus is stored under EXTRA_REJECT_TYPE, the key initPresenter reads back.
   */
  public static Intent getCallingIntent(final Context context, RejectStatus rejectStatus) {
    Intent intent = new Intent(context, ActRegistrationRejected.class);
    intent.putExtra(EXTRA_REJECT_TYPE, rejectStatus);
    return intent;
  }

  @Override public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_registration_rejected);
    initViews();
    initPresenter();
  }

  @Override protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // Presenter state is written after the framework saves the view hierarchy.
    presenter.onSaveInstance(outState);
  }

  @Override protected void onRestoreInstanceState(final Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    presenter.onRestoreInstance(savedInstanceState);
  }

  private void initViews() {
    this.reason = (TaxibeatTextView) findViewById(R.id.blocked_reason);
    this.icon = (ImageView) findViewById(R.id.blocked_icon);
    this.description = (TaxibeatTextView) findViewById(R.id.blocked_description);
    this.description.setOnClickListener(this);
    this.logout = (TaxibeatButton) findViewById(R.id.logout);
    this.logout.setOnClickListener(this);
    // The illustration is fixed for every reject status; only the texts vary.
    this.icon.setImageResource(R.drawable.rejected_application_illustration);
  }

  private void initPresenter() {
    this.presenter = new RegistrationRejectedPresenter(this);
    // The extra is read as Object and cast, so a missing extra reaches initialize as null.
    Object extra = getIntent().getExtras().get(EXTRA_REJECT_TYPE);
    this.presenter.initialize((RejectStatus) extra);
  }

  @Override public Presenter getCurrentPresenter() {
    return presenter;
  }

  @Override public Context getAppContext() {
    return getApplicationContext();
  }

  /**
   * This screen shows no errors or loading indicator; these four view methods do nothing.
   */
  @Override public void showNoInternetError() {
  }

  @Override public void showSimpleError(co.ralbelix.common.domain.models.errors.Error error) {
  }

  @Override public void showLoading() {
  }

  @Override public void hideLoading() {
  }

  @Override public void setReason(String reason) {
    this.reason.setText(reason);
  }

  @Override public void setDescription(String string) {
    // The description is parsed as HTML, so markup in the presenter's string is rendered rather
    // than shown as text.
    this.description.setText(Html.fromHtml(string));
  }

  @Override public void finishScreen() {
    finish();
  }

  @Override public void onClick(View v) {
    // Clicking the description does nothing; only logout reaches the presenter.
    if (v.getId() == R.id.description) {

    } else if (v.getId() == R.id.logout) {
      presenter.onBackClicked();
    }
  }

  /**
   * Back is ignored, so this screen closes only when the presenter calls finishScreen.
   */
  @Override public void onBackPressed() {
  }

  @Override public Context getScreenContext() {
    return this;
  }
}
