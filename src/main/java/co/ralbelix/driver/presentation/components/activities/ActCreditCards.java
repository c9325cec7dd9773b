/*
 * Collects payout bank details: the account owner's name, a bank chosen on another screen, the
 * IBAN and a terms link, with cancel and submit actions, all driven by CreditCardsPresenter.
 * onCreate binds the views, builds the presenter with Navigator.INSTANCE, then initializes it or
 * restores it from the saved bundle. Every edit of the name or IBAN fields calls
 * presenter.onValueChanged. The presenter reads the fields through the getters and switches submit
 * on or off. Clicks go through onClick to the presenter, and every activity result goes to
 * handleResult. After a save, showToastAndFinishWithResult shows a toast and closes the screen
 * from a FutureTask callback.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import co.ralbelix.common.presentation.components.custom.CenterToast;
import co.ralbelix.common.presentation.components.custom.TaxibeatEditText;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.components.navigation.Navigator;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.utils.FutureTask;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.presenters.CreditCardsPresenter;
import co.ralbelix.driver.presentation.screens.CreditCardsScreen;

public class ActCreditCards extends TBActivity implements CreditCardsScreen, View.OnClickListener {

   private CreditCardsPresenter presenter;

   private LinearLayout bankOwnerNamePanel;
   private TaxibeatEditText bankOwnerNameEditText;

   private LinearLayout bankNamePanel;
   private TaxibeatTextView bankNameButton;

   private LinearLayout bankIBANPanel;
   private TaxibeatEditText bankIBANEditText;

   private TaxibeatTextView termsLabel;

   private LinearLayout actionsLayout;
   private TaxibeatTextView actionCancel;
   private TaxibeatTextView actionSubmit;

   public static Intent getCallingIntent(Context context) {
      return new Intent(context, ActCreditCards.class);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.actcreditcards);
      initViews();
      // The presenter field is set before initialize or onRestoreInstance runs. That matters
      // because setBankOwnerName and setBankIBAN call setText, which fires the text watchers and
      // so presenter.onValueChanged during setup.
      presenter = new CreditCardsPresenter(this, Navigator.INSTANCE);
      if (savedInstanceState == null) {
         presenter.initialize();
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
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Passes on every request and result code, RESULT_CANCELED included. Filtering is left to
      // the presenter.
      presenter.handleResult(requestCode, resultCode, data);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      presenter.destroy();
   }

   @Override
   public void onClick(View view) {
      if (view.getId() == R.id.bankNameButton) {
         presenter.onSelectBankClicked();
      } else if (view.getId() == R.id.termsLabel) {
         presenter.onTermsClicked();
      } else if (view.getId() == R.id.actionCancel) {
         presenter.onCancelClicked();
      } else if (view.getId() == R.id.actionSubmit) {
         presenter.onSubmitClicked();
      }
   }

   @Override
   public Context getAppContext() {
      return this.getApplicationContext();
   }

   public void showLoading() {
      Dialogs.showWaitingDialog(this);
   }

   public void hideLoading() {
      Dialogs.closeWaitingDialog();
   }

   public void showSimpleError(co.ralbelix.common.domain.models.errors.Error error) {
      Dialogs.showErrorDialog(this, error.getMessage());
   }

   public void showNoInternetError() {
      Dialogs.simpleNoInternet(this);
   }

   private void initViews() {
      bankOwnerNamePanel = findViewById(R.id.bankOwnerNamePanel);
      bankOwnerNameEditText = findViewById(R.id.bankOwnerNameEditText);
      // Only afterTextChanged does anything, so the presenter sees each edit once the field's text
      // has been updated.
      bankOwnerNameEditText
              .addTextChangedListener(
                      new TextWatcher() {
                         @Override
                         public void beforeTextChanged(
                                 CharSequence charSequence, int i, int i1, int i2) {
                         }

                         @Override
                         public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                         }

                         @Override
                         public void afterTextChanged(Editable editable) {
                            presenter.onValueChanged();
                         }
                      });

      bankNamePanel = findViewById(R.id.bankNamePanel);
      bankNameButton = findViewById(R.id.bankNameButton);
      // The bank is not typed. This button's click asks the presenter to start the selection.
      bankNameButton.setOnClickListener(this);

      bankIBANPanel = findViewById(R.id.bankIBANPanel);
      bankIBANEditText = findViewById(R.id.bankIBANEditText);
      bankIBANEditText.addTextChangedListener(
              new TextWatcher() {
                 @Override
                 public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                 }

                 @Override
                 public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                 }

                 @Override
                 public void afterTextChanged(Editable editable) {
                    presenter.onValueChanged();
                 }
              });

      termsLabel = findViewById(R.id.termsLabel);
      termsLabel.setOnClickListener(this);

      actionsLayout = findViewById(R.id.actionsLayout);
      actionCancel = findViewById(R.id.actionCancel);
      actionCancel.setOnClickListener(this);
      actionSubmit = findViewById(R.id.actionSubmit);
      actionSubmit.setOnClickListener(this);
   }

   @Override
   public void setTerms(String link) {
      // Underlines by wrapping the text in a u tag. The link goes into the HTML as it is, so any
      // <, > or & in it is read as markup.
      termsLabel.setText(Html.fromHtml("<u>" + link + "</u>"));
   }

   @Override
   public void setBankOwnerName(String text) {
      bankOwnerNameEditText.setText(text);
   }

   @Override
   public void setBankName(String text) {
      bankNameButton.setText(text);
   }

   @Override
   public void setBankIBAN(String text) {
      bankIBANEditText.setText(text);
   }

   @Override
   public String getBankOwnerNameValue() {
      return bankOwnerNameEditText.getText().toString();
   }

   @Override
   public String getBankNameValue() {
      // Reads the button's displayed label, so the value is whatever setBankName last set, or the
      // layout's default text.
      return bankNameButton.getText().toString();
   }

   @Override
   public String getBankIBANValue() {
      return bankIBANEditText.getText().toString();
   }

   @Override
   public void disableSendAction() {
      // Only submit is disabled; cancel and the other fields stay active.
      actionSubmit.setEnabled(false);
   }

   @Override
   public void enableSendAction() {
      actionSubmit.setEnabled(true);
   }

   @Override
   public void showCustomErrorDialog(String message) {
      Dialogs.showErrorDialog(this, message);
   }

   @Override
   public void finishScreen() {
      this.finish();
   }

   @Override
   public Presenter getCurrentPresenter() {
      return presenter;
   }

   @Override
   public void showToastAndFinishWithResult() {
      // Both values go to CenterToast unchanged; the text the user sees is the settingsSavedKey
      // string.
      final String hiddenValue = "b";
      final int durT = 0;
      CenterToast.makeTextLargeLayout(this, hiddenValue, getString(R.string.settingsSavedKey), durT)
              .show();
      // finishScreen is not called inline. It runs only when the FutureTask calls onTaskRun after
      // start(2000L).
      new FutureTask(
              new FutureTask.OnTaskRunListener() {
                 @Override
                 public void onTaskRun() {
                    ActCreditCards.this.finishScreen();
                 }
              })
              .start(2000L);
   }

   @Override
   public Context getScreenContext() {
      return ActCreditCards.this;
   }
}
