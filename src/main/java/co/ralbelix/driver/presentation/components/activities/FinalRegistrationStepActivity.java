/*
 * Shows the last step of driver registration in portrait. By default the screen offers buttons to
 * complete registration or start training. When the presenter calls setRejectLayout, it swaps to a
 * rejection panel with a title and a Markdown-rendered description. The presenter is built with
 * Navigator.INSTANCE and the RejectStatus from the launch intent, and it receives every click,
 * dialog action and pause. Loading and error states use shared dialogs from Dialogs.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialogButton;
import co.ralbelix.common.presentation.components.custom.TaxibeatButton;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.components.navigation.Navigator;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.Account.RejectStatus;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.components.DriverApplication;
import co.ralbelix.driver.presentation.presenters.FinalRegistrationStepPresenter;
import co.ralbelix.driver.presentation.screens.FinalRegistrationStepScreen;

import org.markdown4j.Markdown4jProcessor;

public class FinalRegistrationStepActivity extends TBActivity implements FinalRegistrationStepScreen, View.OnClickListener {

    TaxibeatButton completeRegistrationButton;
    TaxibeatButton startTrainingButton;
    public static final String EXTRA_REJECT_TYPE = "reject_type";

    FinalRegistrationStepPresenter presenter;

    LinearLayout defaultContainer;
    LinearLayout rejectContainer;
    TaxibeatTextView rejectTitle;
    TaxibeatTextView rejectDescription;


    /**
     * The RejectStatus is read back from the extras map under EXTRA_REJECT_TYPE in initPresenter.
     */
    public static Intent getCallingIntent(Context context, RejectStatus rejectType) {
        Intent intent = new Intent(context,FinalRegistrationStepActivity.class);
        intent.putExtra(EXTRA_REJECT_TYPE,rejectType);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_final_registration_step);
        initViews();
        initPresenter();
    }


    private void initPresenter() {
        presenter = new FinalRegistrationStepPresenter(this, Navigator.INSTANCE);
        // getExtras() returns null for an intent that has no extras, so this screen must be
        // started with the intent from getCallingIntent.
        presenter.initialize((RejectStatus)getIntent().getExtras().get(EXTRA_REJECT_TYPE));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void initViews() {
        completeRegistrationButton = findViewById(R.id.completeRegistrationButton);
        completeRegistrationButton.setOnClickListener(this);

        startTrainingButton = findViewById(R.id.startTrainingButton);
        startTrainingButton.setOnClickListener(this);

        defaultContainer = findViewById(R.id.defaultContainer);
        rejectContainer = findViewById(R.id.rejectContainer);

        rejectTitle = findViewById(R.id.rejectTitle);
        rejectDescription = findViewById(R.id.rejectDescription);
    }

    @Override
    public void finishScreen() {
        finish();
    }

    @Override
    public void showSimpleError(co.ralbelix.common.domain.models.errors.Error error) {
        Dialogs.showErrorDialog(this,error.getMessage());
    }

    @Override
    public void showNoInternetError() {
        Dialogs.simpleNoInternet(this);
    }

    @Override
    public void showContactDialog(String phoneNumber) {
        TaxibeatDialog.Builder builder = new TaxibeatDialog.Builder(this);
        // The title puts the phone number on its own line below the contact message. This dialog
        // can be dismissed, unlike the fare confirmation dialog.
        builder.setTitle(getString(R.string.contactTaxibeatMessageKey)
                + "\n" + phoneNumber)
                .setCanCancel(true);

        builder.addButton()
                .setText(getString(R.string.callUsKey))
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // The call action is left to the presenter; the dialog does not dial the
                        // number itself.
                        presenter.clickedCallTaxibeat();
                    }
                })
                .setStyle(2)
                .buildButton();

        builder.addButton()
                .setText(getString(R.string.closeKey))
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    // Close runs no code of its own.
                    @Override
                    public void onClick(Dialog dialog) {
                    }
                })
                .setStyle(1)
                .buildButton();
        TaxibeatDialog taxibeatDialog = builder.build();
        taxibeatDialog.show();
    }

    @Override
    public void setRejectLayout(String title, String description) {
        // Hides the default container and shows the reject container, so only one of the two
        // panels is visible.
        defaultContainer.setVisibility(View.GONE);
        rejectContainer.setVisibility(View.VISIBLE);

        rejectTitle.setText(title);
        try {
            Markdown4jProcessor processor = new Markdown4jProcessor();
            // Puts the inspection heading string and a blank line before the description, converts
            // the Markdown to HTML, then turns the HTML into styled text.
            rejectDescription.setText(Html.fromHtml(processor.process(getString(R.string.carInspectionTitleKey) + "\n\n" + description)));
        } catch (Exception e) {
            // If Markdown processing throws, the same combined text is shown as plain, unformatted
            // text.
            rejectDescription.setText(getString(R.string.carInspectionTitleKey) + "\n\n" + description);
        }



    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause(){
        // The presenter is paused before the activity's own onPause runs.
        presenter.pause();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.completeRegistrationButton){
            presenter.clickedCompleteYourRegistration();
        } else if(v.getId() == R.id.startTrainingButton){
            presenter.clickedStartTraining();

        }

    }

    @Override
    public Context getAppContext() {
        // Returns the application context from the DriverApplication singleton, whereas
        // getScreenContext returns the activity.
        return DriverApplication.getInstance().getApplicationContext();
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
    public Presenter getCurrentPresenter() {
        return presenter;
    }

    @Override
    public Context getScreenContext() {
        return this;
    }
}
