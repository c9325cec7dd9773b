/*
 * Shows the ride's itinerary as a vertical list, opened through a shared-element transition from
 * the calling screen's itinerary button, and returns the driver's chosen action. The States from
 * getCallingIntent, or from the saved bundle after recreation, go to ItineraryPresenter. The
 * adapter is fed through setItineraryItems, setItineraryAdapterOptions and refreshList. Row
 * actions arrive through the ItineraryCallbacks methods: messaging and calling finish at once with
 * an ItineraryResult, while cancelling goes to the presenter and confirmation dialogs before
 * ending as RideCancelled or B2BCancelled. finishWithResult leaves through onBackPressed, which
 * hides the list and shows the button again so the return transition runs.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialogButton;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.utils.SoundUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.ItineraryItem;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.domain.models.State.States;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.components.adapters.ItineraryAdapter;
import co.ralbelix.driver.presentation.presenters.ItineraryPresenter;
import co.ralbelix.driver.presentation.screens.ItineraryScreen;
import co.ralbelix.driver.presentation.utils.Values;

import java.util.ArrayList;

public class ActItinerary extends TBActivity implements ItineraryScreen, ItineraryAdapter.ItineraryCallbacks{

    /**
     * Result extras hold the State the action applies to and the ItineraryResult naming the
     * action; for the two cancellations the state is null.
     */
    public static final String ITINERARY_RESULT_KEY = "itinerary_result_key";
    public static final String STATE_RESULT_KEY = "state_result_key";

    /**
     * Used both for the launching intent and for the saved-instance bundle read in initPresenter,
     * so a restore only finds the states if onSaveState stores them under this key.
     */
    public static final String EXTRA_STATES = "extra_states";

    private ItineraryPresenter presenter;
    ItineraryAdapter itineraryAdapter;

    RecyclerView itineraryList;
    TaxibeatTextView title, closeButton;
    LinearLayout itineraryButton;
    ViewGroup header;

    /**
     * One value per way the screen can end with a result; calls are split into regular and VoIP by
     * the flag passed to onCallPassengerClicked.
     */
    public enum ItineraryResult{ SendAMessageClicked, CallPassengerClicked, CallPassengerVoIPClicked, CallBeatClicked, RideCancelled, B2BCancelled }

    public static Intent getCallingIntent(Context context, States states){
        Intent intent = new Intent(context, ActItinerary.class);
        intent.putExtra(EXTRA_STATES, states);
        return intent;
    }

    public static ActivityOptionsCompat getCallingIntentOptions(Context context, View itineraryButton){
        // Shared-element pairing is by transition name, so the receiving view on this screen must
        // carry this same name.
        Pair viewPair = Pair.create(itineraryButton, "rideToItineraryTransitionKey1");
        // The context is cast to TBActivity, so the caller must pass that activity itself, not an
        // application context.
        return ActivityOptionsCompat.makeSceneTransitionAnimation((TBActivity) context, viewPair);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        initPresenter(savedInstanceState);
        // A non-null bundle means the activity is being recreated and no enter transition plays,
        // so the views are put straight into their final state.
        setSharedTransitionAnimations(savedInstanceState != null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the presenter the screen is gone, after the framework teardown in super.
        presenter.destroy();
    }

    @Override
    protected boolean supportsNightMode() {
        return true;
    }

    private void setSharedTransitionAnimations(boolean isRestored){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isRestored){
            // On a first open, the list, title and close button are revealed only once the shared
            // element has arrived.
            getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Fades the travelling itinerary button out over 300 ms.
                        itineraryButton.animate().alpha(0).setDuration(300).start();
                    } else {
                        itineraryButton.setAlpha(0);
                    }
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // Slides the list back to its resting position and fades it in together with
                    // the title and close button, all over 200 ms.
                    itineraryList.animate().alpha(1).translationY(0).setDuration(200).start();
                    title.animate().alpha(1).setDuration(200).start();
                    closeButton.animate().alpha(1).setDuration(200).start();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The listener removes itself so the reveal runs only once, even if the
                        // same transition object is used again when the screen animates back.
                        getWindow().getSharedElementEnterTransition().removeListener(this);
                    }
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });
        } else {
            // Without an enter animation, the views jump to the end state the listener would
            // reach: content shown, button hidden.
            itineraryList.setAlpha(1);
            itineraryList.setTranslationY(0);
            title.setAlpha(1);
            closeButton.setAlpha(1);
            itineraryButton.setAlpha(0);
        }
    }

    private void initViews(){
        setContentView(R.layout.activity_itinerary);

        // The activity is passed for both arguments; as ItineraryCallbacks it receives the row
        // actions handled at the end of this class.
        itineraryAdapter = new ItineraryAdapter(this, this);
        itineraryList = findViewById(R.id.itineraryList);
        itineraryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        itineraryList.setAdapter(itineraryAdapter);

        closeButton = findViewById(R.id.closeButton);
        header = findViewById(R.id.header);
        // A tap on the header acts as Back, so it hides the content and plays the return
        // transition.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        title = findViewById(R.id.title);
        itineraryButton = findViewById(R.id.itineraryButton);
    }

    private void initPresenter(Bundle inState){
        presenter = new ItineraryPresenter(this);
        // A saved bundle takes precedence over the launch extras, so after recreation the
        // presenter starts from whatever onSaveState stored.
        if(inState != null){
            presenter.initialize((States) inState.getSerializable(EXTRA_STATES));
        } else {
            presenter.initialize((States) getIntent().getSerializableExtra(EXTRA_STATES));
        }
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
    public Context getScreenContext() {
        return this;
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
    public void showNoInternetError() {

    }

    @Override
    public void showSimpleError(co.ralbelix.common.domain.models.errors.Error error) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after super so the presenter adds its state to the same bundle that initPresenter
        // reads on restore.
        presenter.onSaveState(outState);
    }

    @Override
    public void setItineraryItems(ArrayList<ItineraryItem> items) {
        itineraryAdapter.setItems(items);
    }

    @Override
    public void onBackPressed() {
        // hide the items immediately
        itineraryList.setAlpha(0);
        title.setAlpha(0);
        closeButton.setAlpha(0);
        // The button is made visible again so the reverse shared-element transition has a view to
        // carry back. super then finishes the activity, after that transition where the platform
        // supports it.
        itineraryButton.setAlpha(1);
        super.onBackPressed();
    }

    @Override
    public void finishScreen() {
        finish();
    }

    @Override
    public void setItineraryAdapterOptions(ItineraryAdapter.ItineraryOptions options) {
        itineraryAdapter.setOptions(options);
    }

    @Override
    public void refreshList() {
        // Rebinds every row, since no specific item change is reported.
        itineraryAdapter.notifyDataSetChanged();
    }

    /**
     * Yes gives success haptics and confirms the cancellation with the presenter; No has no
     * listener, so the presenter is not told.
     */
    @Override
    public void showCancelRideDialog(){
        ((TaxibeatDialog)new TaxibeatDialog.Builder(this)
                .setTitle(getString(R.string.cancelation_dialog_string))
                .setContentDescription("towCancelRideModal")
                .setCanCancel(false)
                .addButton()
                .setText(getString(R.string.yes))
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        SoundUtils.startVibrator(getScreenContext(), Values.HAPTIC_FEEDBACK_SUCCESS);
                        presenter.onCancelRideConfirmed();
                    }
                })
                .setStyle(0)
                .buildButton()
                .addButton()
                .setText(getString(R.string.no))
                .setStyle(1)
                .buildButton()
                .build()).show();
    }

    /**
     * Both answers reach onCancelWithReportConfirmed: Report passes true with error haptics, and
     * No passes false with success haptics.
     */
    @Override
    public void showReportPassengerDialog() {
        ((TaxibeatDialog)new TaxibeatDialog.Builder(this)
                .setTitle(getString(R.string.report_dialog_string2))
                .setCanCancel(false)
                .addButton()
                .setText(getString(R.string.report))
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        SoundUtils.startVibrator(getScreenContext(), Values.HAPTIC_FEEDBACK_ERROR);
                        presenter.onCancelWithReportConfirmed(true);
                    }
                })
                .setStyle(0)
                .buildButton()
                .addButton()
                .setText(getString(R.string.no))
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        SoundUtils.startVibrator(getScreenContext(), Values.HAPTIC_FEEDBACK_SUCCESS);
                        presenter.onCancelWithReportConfirmed(false);
                    }
                })
                .setStyle(1)
                .buildButton()
                .build()).show();
    }

    /// -------------------------- ACTIVITY OUTPUTS --------------------------

    public void finishWithResult(State state, ItineraryResult result){
        // The result is set before leaving, and the exit goes through onBackPressed instead of
        // finish, so the content is hidden and the return transition plays.
        Intent data = new Intent();
        data.putExtra(STATE_RESULT_KEY, state);
        data.putExtra(ITINERARY_RESULT_KEY, result);
        setResult(RESULT_OK, data);

        onBackPressed();
    }


    @Override
    public void onSendAMessageClicked(State state) {
        finishWithResult(state, ItineraryResult.SendAMessageClicked);
    }

    @Override
    public void onCallPassengerClicked(State state, boolean isVoip) {
        if(isVoip){
            finishWithResult(state, ItineraryResult.CallPassengerVoIPClicked);
        } else {
            finishWithResult(state, ItineraryResult.CallPassengerClicked);
        }
    }

    @Override
    public void onCallBeatClicked(State state) {
        finishWithResult(state, ItineraryResult.CallBeatClicked);
    }

    @Override
    public void onCancelRideClicked(State state) {
        // Cancelling does not finish here; the request goes to the presenter, which can raise the
        // dialogs above, and the cancelled results are sent from onRideCancelled and
        // onB2BCancelled.
        presenter.onCancelRideClicked(state);
    }

    @Override
    public void onRideCancelled() {
        finishWithResult(null, ItineraryResult.RideCancelled);
    }

    @Override
    public void onB2BCancelled() {
        finishWithResult(null, ItineraryResult.B2BCancelled);
    }
}
