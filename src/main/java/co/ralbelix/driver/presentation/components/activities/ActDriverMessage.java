/*
 * Displays driver messages as tappable rows and hands the chosen one back to the caller. A
 * DriverMessagePresenter is built with this activity as its screen and is initialized only after
 * the views exist. Rows are appended one per createMessage call, and a tap on any row goes back to
 * the presenter through clickedMessage. finishWithResult returns the tapped message together with
 * the State that getCallingIntent put on the launching intent, so the caller gets its own state
 * back next to the choice.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import co.ralbelix.common.presentation.components.custom.CustomToolbar;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog;
import co.ralbelix.common.presentation.components.custom.OnSingleClickListener;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.Resources.MessageDriver;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.presenters.DriverMessagePresenter;
import co.ralbelix.driver.presentation.screens.DriverMessageScreen;

public class ActDriverMessage extends TBActivity implements DriverMessageScreen{

    public static final String STATE_RESULT_KEY = "driver_state_result_key";
    public static final String DRIVER_MESSAGE_RESULT_KEY = "driver_message_result_key";

    /**
     * Key of the State supplied by getCallingIntent; finishWithResult reads it back from the
     * launching intent, so the screen has to be started through that method for the result to
     * carry the state.
     */
    public static final String EXTRA_STATE = "state";

    private DriverMessagePresenter presenter;
    private LinearLayout messagesContainer;
    private CustomToolbar toolbar;

    public static Intent getCallingIntent(Context context, State state){
        Intent intent = new Intent(context, ActDriverMessage.class);
        intent.putExtra(EXTRA_STATE, state);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_message);

        // Views come first because createMessage appends to messagesContainer, which must already
        // be found when the presenter starts.
        initViews();
        initPresenter();
    }

    private void initViews(){
        messagesContainer = findViewById(R.id.messagesContainer);

        toolbar = findViewById(R.id.toolbar);
        // The back arrow finishes without setting a result, so the caller receives the default
        // cancelled result and no message.
        toolbar.setLeftActionClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finishScreen();
            }
        });
    }

    private void initPresenter(){
        presenter = new DriverMessagePresenter(this);
        presenter.initialize();
    }


    @Override
    public void createMessage(MessageDriver messageDriver, int index) {
        // The row is inflated against the container so the container's layout params apply, but it
        // is not attached yet; addView below attaches it after it is filled in.
        View messageView = LayoutInflater.from(this).inflate(R.layout.layout_message_driver, messagesContainer, false);

        ((TaxibeatTextView)messageView.findViewById(R.id.driverMessageTitle)).setText(messageDriver.getTitle());
        ((TaxibeatTextView)messageView.findViewById(R.id.driverMessageIcon)).setText(messageDriver.getIcon());

        // Tags each row by its position; for example, index 2 gives "msg2".
        messageView.setContentDescription("msg" + index);

        messageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The listener captures the messageDriver passed to this call, so each row reports
                // its own message, not the last one added.
                presenter.clickedMessage(messageDriver);
            }
        });

        messagesContainer.addView(messageView);

    }

    @Override
    public Context getScreenContext() {
        return null;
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
        Dialogs.showWaitingToastDialog(this, getString(R.string.waiting_message));
    }

    @Override
    public void hideLoading() {
        Dialogs.closeWaitingToastDialog();
    }

    @Override
    public void showSimpleError(co.ralbelix.common.domain.models.errors.Error error) {
        ((TaxibeatDialog)new TaxibeatDialog.Builder(this)
                .setTitle(error.getMessage())
                .setCanCancel(false)
                .addButton().setText(getResources().getString(R.string.OK)).setStyle(1).buildButton()
                .build()).show();
    }

    @Override
    public void showNoInternetError() {
        ((TaxibeatDialog)new TaxibeatDialog.Builder(this)
                .setTitle(getString(R.string.nointernet_label))
                .setCanCancel(false)
                .addButton().setText(getResources().getString(R.string.OK)).setStyle(1).buildButton()
                .build()).show();
    }

    @Override
    public void finishScreen() {
        finish();
    }

    @Override
    public void finishWithResult(MessageDriver messageDriver) {
        // RESULT_OK with both extras lets the caller tell a chosen message apart from the back
        // arrow, which leaves no data.
        Intent data = new Intent();
        data.putExtra(DRIVER_MESSAGE_RESULT_KEY, messageDriver);
        data.putExtra(STATE_RESULT_KEY, (State)getIntent().getExtras().get(EXTRA_STATE));
        setResult(RESULT_OK, data);
        finish();
    }
}
