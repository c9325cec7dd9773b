/*
 * Shows a list of banks and returns the one the user picks to the screen that launched it.
 * onCreate binds the toolbar and list, then either initializes BanksPresenter on a fresh start or
 * restores it from the saved bundle. The presenter fills the list through setList; a tap on a row
 * goes back to presenter.onBankSelected. The presenter ends the screen with setResultAndFinish
 * (RESULT_OK, bank under "result_bank") or cancelAndFinish (RESULT_CANCELED). The back key and the
 * toolbar's left action both go to onCancelClicked.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.ralbelix.common.presentation.components.custom.CustomToolbar;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.Account.Bank;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.components.adapters.BanksAdapter;
import co.ralbelix.driver.presentation.presenters.BanksPresenter;
import co.ralbelix.driver.presentation.screens.BanksScreen;

import java.util.ArrayList;

public class ActBanks extends TBActivity implements BanksScreen {

   private BanksPresenter presenter;

   private CustomToolbar toolbar;
   private RecyclerView list;

   public static Intent getCallingIntent(Context context) {
      return new Intent(context, ActBanks.class);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.actbanks);
      // The list gets its layout manager here, before the presenter is built, so setList can run
      // as soon as initialize or restore does.
      init();
      presenter = new BanksPresenter(this);
      // A null bundle means a fresh start. Otherwise the presenter rebuilds its state from what
      // onSaveInstance stored.
      if (savedInstanceState == null) {
         presenter.initialize();
      } else {
         presenter.onRestoreInstance(savedInstanceState);
      }
   }

   @Override
   public void onBackPressed() {
      // Not calling super means back never closes the screen directly. The presenter answers
      // through cancelAndFinish.
      presenter.onCancelClicked();
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      presenter.onSaveInstance(outState);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      presenter.destroy();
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

   @Override
   public void setList(ArrayList<Bank> banks) {
      // Each call builds a new adapter and replaces the previous one. The callback only passes the
      // tapped Bank on to the presenter.
      BanksAdapter adapter = new BanksAdapter(this, banks, new BanksAdapter.Callbacks() {
         @Override
         public void onItemClicked(Bank bank) {
            presenter.onBankSelected(bank);
         }
      });
      list.setAdapter(adapter);
   }

   @Override
   public void cancelAndFinish() {
      setResult(Activity.RESULT_CANCELED);
      finish();
   }

   @Override
   public void setResultAndFinish(Bank bank) {
      Intent intent = new Intent();
      // The caller must read the bank with this exact key, and Bank must be a type that an Intent
      // extra can carry.
      intent.putExtra("result_bank", bank);
      setResult(Activity.RESULT_OK, intent);
      finish();
   }

   private void init() {
      toolbar = findViewById(R.id.toolbar);
      toolbar.setLeftActionClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            presenter.onCancelClicked();
         }
      });

      list = findViewById(R.id.list);
      // Vertical and not reversed, so the first bank in the list is shown at the top.
      list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
   }

   @Override
   public Presenter getCurrentPresenter() {
      return presenter;
   }

   @Override
   public Context getScreenContext() {
      return ActBanks.this;
   }
}
