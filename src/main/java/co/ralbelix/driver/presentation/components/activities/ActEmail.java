/*
 * Edits the driver's email address with live feedback and reports only success or cancellation to
 * the caller. The starting address comes from the launching intent and goes to
 * EmailPresenter.initialize. Every text change, editor action and toolbar tap is forwarded to the
 * presenter. The presenter, holding this activity as its EmailScreen, drives the title, help text,
 * help and error panels, the toolbar's next action and the keyboard through the methods below.
 * closeScreen ends with RESULT_OK and cancelAndFinish ends with RESULT_CANCELED, and neither
 * attaches data.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.ralbelix.common.presentation.components.custom.CenterToast;
import co.ralbelix.common.presentation.components.custom.CustomToolbar;
import co.ralbelix.common.presentation.components.custom.TaxibeatEditText;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.presenters.EmailPresenter;
import co.ralbelix.driver.presentation.screens.EmailScreen;

public class ActEmail extends TBActivity implements EmailScreen {

    /**
     * Key for the prefilled address; if the caller leaves it out, getStringExtra gives null, and
     * that null is what the presenter receives.
     */
    private static final String EXTRA_EMAIL = "email";

    private EmailPresenter presenter;

    private CustomToolbar toolbar;
    private TaxibeatEditText emailTTV;
    private TaxibeatTextView helpPanel;
    private LinearLayout errorPanel;

    public static Intent getCallingIntent(Context context, String email){
        Intent intent = new Intent(context, ActEmail.class);
        intent.putExtra(EXTRA_EMAIL, email);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);

        // The listeners reach the presenter only when they fire, so creating it afterwards is
        // fine. The toolbar and panels are looked up first, so the screen methods that touch them
        // already work when initialize runs.
        initViews();
        initPresenter();
    }

    private void initViews(){
        emailTTV = findViewById(R.id.email_ttv);
        emailTTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends the raw text on every keystroke; unlike getEmail, it is not trimmed, so a
                // trailing space reaches the presenter.
                presenter.emailTextchanged(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        emailTTV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not only Done, submits the trimmed address; returning true
                // marks the action as handled, so the keyboard's default behaviour does not also
                // run.
                presenter.onEditorActionPressed(getEmail());
                return true;
            }
        });

        helpPanel = findViewById(R.id.help_panel);
        errorPanel = findViewById(R.id.error_panel);

        initToolbar();

        // Raises the keyboard on open, so the driver can type without tapping the field first.
        showKeyboard();
    }

    private void initPresenter(){
        presenter = new EmailPresenter(this);
        presenter.initialize(getIntent().getStringExtra(EXTRA_EMAIL));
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
    public String getEmail() {
        // Leading and trailing spaces are dropped; for example, " a@b " becomes "a@b".
        return emailTTV.getText().toString().trim();
    }

    @Override
    public void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    @Override
    public void setHelpText(String help) {
        helpPanel.setText(help);
    }

    @Override
    public void enableRightAction() {
        // Colour and enabled state change together so the next action looks active exactly when it
        // responds to taps; disableRightAction mirrors this with the grey colour.
        toolbar.setRightActionColor(getResources().getColor(R.color.avocado_green));
        toolbar.setRightActionEnabled(true);
    }

    @Override
    public void disableRightAction() {
        toolbar.setRightActionColor(getResources().getColor(R.color.warm_grey));
        toolbar.setRightActionEnabled(false);
    }

    @Override
    public void showHelp() {
        helpPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHelp() {
        helpPanel.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        errorPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideError() {
        errorPanel.setVisibility(View.GONE);
    }

    @Override
    public void showSuccessToast() {
        CenterToast.makeTextLargeLayout(this, "b", getResources().getString(R.string.emailSavedKey), 0).show();
    }

    @Override
    public void closeKeyboard() {
        ViewUtils.hideKeyboard(this, emailTTV);
    }

    @Override
    public void showKeyboard() {
        ViewUtils.showKeyboard(this, emailTTV);
    }

    @Override
    public void closeScreen() {
        // Only the result code is sent back; the caller learns of success but not the address.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Finds the toolbar and wires its actions: the left one asks the presenter to cancel, and the
     * right one passes the trimmed address as the next step. setToolbarTitle and the right-action
     * methods rely on the field set here.
     */
    public void initToolbar(){
        toolbar = findViewById(R.id.toolbar);
        toolbar.setLeftActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onToolbarCancelPressed();
            }
        });

        toolbar.setRightActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onToolbarNextPressed(getEmail());
            }
        });
    }


}
