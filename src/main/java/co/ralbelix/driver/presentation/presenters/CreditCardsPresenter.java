/*
 * Edits the driver's payout details (account holder, bank and IBAN) against the account fetched
 * from the server. initialize or onRestoreInstance registers on the bus and then either fetches
 * the account or reuses the saved one, and fillFields copies it into the screen. Each edit calls
 * onValueChanged, which compares the screen values with the loaded account to enable or disable
 * sending. updateAccount posts only the fields that differ. A bank picked on a separate screen
 * arrives through handleResult and is kept in selectedBank.
 */
package co.ralbelix.driver.presentation.presenters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import co.ralbelix.common.presentation.components.navigation.Navigator;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Account.AccountRepository;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.domain.interactors.Account.UpdateAccountUseCase;
import co.ralbelix.driver.domain.models.Account.Account;
import co.ralbelix.driver.domain.models.Account.AccountResponse;
import co.ralbelix.driver.domain.models.Account.Bank;
import co.ralbelix.driver.domain.models.Account.UpdateAccount;
import co.ralbelix.driver.domain.models.errors.GetAccountError;
import co.ralbelix.driver.domain.models.errors.UpdateAccountError;
import co.ralbelix.driver.presentation.screens.CreditCardsScreen;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class CreditCardsPresenter extends BasePresenter implements Presenter {
   private CreditCardsScreen screen;
   private Navigator navigator;


   /**
    * Request code for the bank picker; handleResult reacts only to this value.
    */
   private final int REQUEST_BANK = 0;
   private final String KEY_EXTRA_SELECTED_BANK = "extra_selected_bank";
   private final String KEY_EXTRA_ACCOUNT = "extra_account";

   /**
    * Last account loaded from the server. The change checks dereference it, so it must be set
    * before any field event or submit.
    */
   private Account account;
   /**
    * Bank chosen in the picker; only a non-null value lets a differing bank name count as a
    * change.
    */
   private Bank selectedBank;

   public CreditCardsPresenter(CreditCardsScreen screen, Navigator navigator) {
      this.screen = screen;
      this.navigator = navigator;

      setOrientation();
   }

   public void initialize() {
      register();
      setUpFields();
      getAccount();
   }

   public void onSaveInstance(Bundle b) {
      b.putSerializable(KEY_EXTRA_ACCOUNT, account);
      b.putSerializable(KEY_EXTRA_SELECTED_BANK, selectedBank);
   }

   /**
    * Restores what onSaveInstance wrote. Without a saved account it refetches instead of filling
    * fields, and onAccountResponse then applies any saved bank.
    */
   public void onRestoreInstance(Bundle b) {
      this.account = (Account) b.getSerializable(KEY_EXTRA_ACCOUNT);
      this.selectedBank = (Bank)b.getSerializable(KEY_EXTRA_SELECTED_BANK);

      register();
      setUpFields();

      if (account == null) {
         getAccount();
         return;
      }

      fillFields();

      if (selectedBank != null) {
         fillSelectedBank();
      }
   }

   @Override
   public void destroy() {
      unregister();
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
   public void onReloginError() {
   }

   public void onSelectBankClicked() {
      getNavigator().navigateToSelectBank((Activity)screen.getScreenContext(), REQUEST_BANK);
   }

   public void handleResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == REQUEST_BANK) {
         if (resultCode == Activity.RESULT_OK) {
            // The bank comes from the "result_bank" extra, and fillSelectedBank needs it to be
            // non-null.
            selectedBank = (Bank)data.getSerializableExtra("result_bank");
            fillSelectedBank();
         }
      }
   }

   public void onTermsClicked() {
      navigator.navigateToInternalWebView(screen.getScreenContext(), getSharedPreferencesString("terms_url"));
   }
   public void onCancelClicked() {screen.finishScreen();}
   public void onSubmitClicked() {updateAccount();}

   public void onValueChanged() {
      if(changeExists()) {
         screen.enableSendAction();
      } else {
         screen.disableSendAction();
      }
   }

   public void setUpFields() {
      this.screen.setTerms(this.getString(R.string.termsOfServiceKey));
   }

   //region NETWORK CALLS
   public void getAccount() {
      screen.showLoading();
      executeUseCase(new AccountUseCase(AccountRepository.INSTANCE));
   }

   @Subscribe
   public void onAccountResponse(AccountResponse accountResponse) {
      screen.hideLoading();
      // Fields are filled from the fresh account first, and then a picked bank overrides the bank
      // name, so a choice made before the response is kept.
      account = accountResponse.getAccount();
      fillFields();

      if (selectedBank != null) {
         fillSelectedBank();
      }
   }

   @Subscribe
   public void onAccountError(GetAccountError error) {
      screen.hideLoading();
      if(error.hasRetrofitError()) {
         screen.showNoInternetError();
      } else {
         screen.showSimpleError(error);
      }
   }

   public void updateAccount() {
      screen.showLoading();

      HashMap<String, String> params = new HashMap<>();

      // Only differing fields are sent, each trimmed; e.g. with only the IBAN edited, the request
      // holds just payout_iban_account. With no change the map is empty and the request still goes
      // out.
      if(bankOwnerNameChanged()) {
         params.put("payout_account_holder", screen.getBankOwnerNameValue().trim());
      }

      if (bankNameChanged()) {
         params.put("payout_id_bank", selectedBank.getId());
      }

      if(ibanChanged()) {
         params.put("payout_iban_account", this.screen.getBankIBANValue().trim());
      }

      executeUseCase(new UpdateAccountUseCase(params, AccountRepository.INSTANCE));
   }

   @Subscribe
   public void onUpdateAccountResponse(UpdateAccount updateAccount) {
      screen.hideLoading();
      screen.showToastAndFinishWithResult();
   }

   @Subscribe
   public void onUpdateAccountError(UpdateAccountError error) {
      screen.hideLoading();
      // A network failure is checked first, then the IBAN and BIC error flags, each with its own
      // message; anything else uses the generic error.
      if(error.hasRetrofitError()) {
         screen.showNoInternetError();
      } else if(error.isInvalidIban()) {
         screen.showCustomErrorDialog(getString(R.string.IBANErrorKey));
      } else if(error.isInvalidBIC()) {
         screen.showCustomErrorDialog(getString(R.string.BICErrorKey));
      } else {
         screen.showSimpleError(error);
      }
   }
   //endregion

   //region HANDLING FIELDS EVENTS
   public void fillFields() {
      screen.setBankOwnerName(account.getBankAccountHolder());
      screen.setBankName(account.getBankName());
      screen.setBankIBAN(account.getBankIban());
   }

   public boolean changeExists() {
      return bankOwnerNameChanged() || bankNameChanged() || ibanChanged();
   }

   public boolean bankOwnerNameChanged() {
      String newBankOwnerName = screen.getBankOwnerNameValue();
      boolean ownerHasChanged;

      // A null stored holder counts as changed only when the field is non-empty. Otherwise any
      // text difference counts, including surrounding spaces, even though the value sent is
      // trimmed.
      if(account.getBankAccountHolder() == null) {
         ownerHasChanged = !TextUtils.isEmpty(newBankOwnerName);
      } else {
         ownerHasChanged = !account.getBankAccountHolder().equals(newBankOwnerName);
      }

      return ownerHasChanged;
   }

   public boolean bankNameChanged() {
      String newBankName = screen.getBankNameValue();
      String currentBankName = account.getBankName();
      boolean bankNameChanged;

      // With no stored bank, any text counts. A different name counts only when a bank was picked,
      // so a differing text without a pick is not a change and keeps payout_id_bank out of the
      // request.
      if (currentBankName == null) {
         bankNameChanged = !TextUtils.isEmpty(newBankName);
      } else if (account.getBankName().equals(newBankName)) {
         bankNameChanged = false;
      } else if (selectedBank != null) {
         bankNameChanged = true;
      } else {
         bankNameChanged = false;
      }

      return bankNameChanged;
   }

   public boolean ibanChanged() {
      String newIban = screen.getBankIBANValue();
      boolean ibanHasChanged;

      // Same rule as the account holder: against a null stored IBAN only non-empty text counts,
      // otherwise any exact text difference.
      if(account.getBankIban() == null) {
         ibanHasChanged = !TextUtils.isEmpty(newIban);
      } else {
         ibanHasChanged = !account.getBankIban().equals(newIban);
      }

      return ibanHasChanged;
   }

   public void fillSelectedBank() {
      screen.setBankName(selectedBank.getName());
      // Rechecks for changes after writing the bank name, so the send action matches the new
      // value.
      onValueChanged();
   }

   //endregion

   @Override
   public void pause() {
   }

   @Override
   public void resume() {
   }

   @Override
   public void start() {
   }

   @Override
   public void stop() {
   }
}
