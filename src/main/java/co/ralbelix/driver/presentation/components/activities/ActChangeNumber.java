/*
 * Lets the user type a new phone number after a country prefix, with a help message, an inline
 * error panel and a spinner, all driven by ChangeNumberPresenter. onCreate binds the toolbar, then
 * the views, then creates and initializes the presenter. Each text change notifies the presenter.
 * The keyboard action and the toolbar's next action both send the current text to it. The
 * presenter answers with setTextOnErrorMessage, restoreToDefaultState, setCountryPrefix,
 * setHelpMessage, the loading methods or finishAct. The help message and the error panel are shown
 * one at a time: each method that shows one hides the other.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.ralbelix.common.presentation.components.custom.CustomToolbar;
import co.ralbelix.common.presentation.components.custom.RotateLoading;
import co.ralbelix.common.presentation.components.custom.TaxibeatEditText;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.presenters.ChangeNumberPresenter;
import co.ralbelix.driver.presentation.screens.ChangeNumberScreen;

public class ActChangeNumber extends TBActivity implements ChangeNumberScreen {

    // ------------------------------------------------ Fields ----------------------------------------------------


    private TaxibeatTextView countryPrefix;
    private LinearLayout errorMessagePanel;
    private TaxibeatTextView errorMessageTTV;
    private TaxibeatEditText newNumberField;
    private ChangeNumberPresenter presenter;
    private CustomToolbar toolbar;
    private TaxibeatTextView helpMessageTTV;
    private RotateLoading loading;

    // ------------------------------------------------ Initialization ----------------------------------------------------

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, ActChangeNumber.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_phone_number);
        initToolBar();
        initViews();
        // The listeners set up above read the presenter field when they fire, not when they are
        // added. Creating the presenter last therefore works only because no text or click event
        // can arrive before this line.
        initPresenter();
    }

    private void initViews() {
        helpMessageTTV = findViewById(R.id.help_change_number_text);
        newNumberField = findViewById(R.id.new_number_tev);
        newNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Sends no text and no positions; the presenter is only told that the field
                // changed.
                presenter.textWatcherState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        newNumberField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning true consumes every editor action, whatever its id. The field's
                // default action does not run, and the presenter gets the text on each one.
                presenter.onEditorActionPressed(newNumberField.getText().toString());
                return true;
            }
        });
        countryPrefix = findViewById(R.id.car_logo_riv);
        errorMessagePanel = findViewById(R.id.error_panel);
        errorMessageTTV = findViewById(R.id.change_number_error);
        loading = findViewById(R.id.loading_spinner);
        newNumberField.openKeyboard();

    }


    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.changePhoneNumberKey));
        // The toolbar's right action is coloured and made visible here; its click sends the
        // field's text to onToolbarNextPressed.
        toolbar.setRightActionColor(ContextCompat.getColor(this, R.color.avocado_green));
        toolbar.showRightAction();
        //set listeners
        toolbar.setLeftActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onToolbarBackPressed();
            }
        });

        toolbar.setRightActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onToolbarNextPressed(newNumberField.getText().toString());
            }
        });
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
        loading.start();
        // Hides both the help message and the error panel, leaving only the spinner. hideLoading
        // does not bring either back, so the presenter must follow with restoreToDefaultState or
        // setTextOnErrorMessage.
        helpMessageTTV.setVisibility(View.GONE);
        errorMessagePanel.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
        loading.stop();
    }

    @Override
    public void showSimpleError(co.ralbelix.common.domain.models.errors.Error error) {
        // General errors open a dialog, while the no-internet case below uses the inline panel.
        Dialogs.showErrorDialog(this, error.getMessage());
    }

    @Override
    public void showNoInternetError() {
        helpMessageTTV.setVisibility(View.GONE);
        // Uses the same inline panel as setTextOnErrorMessage, filled with the fixed no-internet
        // string.
        errorMessageTTV.setText(getResources().getString(R.string.nointernet_label));
        errorMessagePanel.setVisibility(View.VISIBLE);
    }

    private void initPresenter() {
        presenter = new ChangeNumberPresenter(this);
        presenter.initialize();
    }

    @Override
    public void setTextOnErrorMessage(String message) {
        helpMessageTTV.setVisibility(View.GONE);
        errorMessageTTV.setText(message);
        errorMessagePanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void restoreToDefaultState() {
        helpMessageTTV.setVisibility(View.VISIBLE);
        // Leaves the old error text in errorMessageTTV. It stays hidden until the next error
        // message replaces it.
        errorMessagePanel.setVisibility(View.GONE);
    }

    @Override
    public void setCountryPrefix(String countryCode) {
        countryPrefix.setText(countryCode);
    }

    @Override
    public void finishAct() {
        // The keyboard is closed before finish, while the field still belongs to a live window.
        newNumberField.closeKeyboard();
        finish();
    }

    @Override
    public void setHelpMessage(SpannableString string) {
        helpMessageTTV.setText(string);
    }

    @Override
    public Presenter getCurrentPresenter() {
        return presenter;
    }

    @Override
    public Context getScreenContext() {
        return ActChangeNumber.this;
    }
}
