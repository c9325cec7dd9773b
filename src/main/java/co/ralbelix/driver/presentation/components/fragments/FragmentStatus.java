/*
 * Drives a driver's status tab on Android. It inflates its views, creates a StatusPresenter, and
 * carries out the presenter's display calls. It does this by switching between offline, online and
 * accepted-requests panels, and by forwarding many calls to the host activity, which it uses as a
 * DefaultScreen. Status changes are either instant (setAvailableUI, setUnavailableUI) or animated
 * crossfades that call those setters partway through. After a layout pass, the offline panel's
 * measured height is sent once to the host as map top padding.
 */
package co.ralbelix.driver.presentation.components.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialogButton;
import co.ralbelix.common.presentation.components.custom.RotateLoading;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.RequestsHandler;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.presenters.DefaultPresenter;
import co.ralbelix.driver.presentation.presenters.StatusPresenter;
import co.ralbelix.driver.presentation.screens.DefaultScreen;
import co.ralbelix.driver.presentation.screens.StatusScreen;
import co.ralbelix.driver.presentation.utils.AcceptedRequestsManager;

public class FragmentStatus extends Fragment implements StatusScreen, View.OnClickListener {

    /**
     * Key under which newInstance stores the serialized input and onCreateView reads it back from
     * the arguments.
     */
    private static String EXTRA_INPUT = "extra_input";

    /**
     * Host activity, set in onAttach and used by most display calls that must also change screens
     * outside this fragment.
     */
    private DefaultScreen parentScreen;
    private StatusPresenter presenter;

    private ConstraintLayout statusOfflineContent;
    private FrameLayout statusOnlineContent;
    private TaxibeatTextView driverPromoTitle, driverPromoMessage;
    private ViewGroup statusAcceptedRequestsScreen;
    private TaxibeatTextView acceptedRequestsNum, acceptedRequestsLabel;
    private RotateLoading withdrawAllAcceptedRequestsLoading;
    private TaxibeatTextView withdrawAllAcceptedRequestsLabel;
    private ViewGroup withdrawAllAcceptedRequestsBtn;
    private ImageView acceptedRequestsIndicator;


    /**
     * Built lazily on the first mock-app call and reused afterwards, so its title keeps the app
     * name from that first call.
     */
    private TaxibeatDialog mockAppsDialog;

    public static FragmentStatus newInstance(DefaultPresenter.Input input) {
        FragmentStatus fragmentStatus = new FragmentStatus();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_INPUT, input);
        fragmentStatus.setArguments(args);

        return fragmentStatus;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException if the attaching activity does not implement
        // DefaultScreen.
        this.parentScreen = (DefaultScreen) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a container no view is inflated, so the view fields and the presenter all stay
        // null.
        if (container == null) {
            return null;
        }

        View v = inflater.inflate(R.layout.fragment_rebrand_status, container, false);
        initializeViews(v);
        initializePresenter((DefaultPresenter.Input) getArguments().getSerializable(EXTRA_INPUT));

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // presenter is null when onCreateView returned early without a container, and this call
        // is then skipped.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    public Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    @Override
    public Context getScreenContext() {
        return getActivity();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showSimpleError(co.ralbelix.common.domain.models.errors.Error error) {
        Dialogs.showErrorDialog(getActivity(), error.getMessage());
    }

    @Override
    public void showNoInternetError() {
        Dialogs.simpleNoInternet(getActivity());
    }

    @Override
    public boolean handleBackPressed() {
        // Always returns true, so the caller treats the back press as handled whatever the
        // presenter does with it.
        presenter.backPressed();

        return true;
    }

    @Override
    public void forceLogout() {
        parentScreen.forceLogout();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        // Only the withdraw-all button is registered with this listener. Its spinner shows at once
        // and stays until hideWithdrawAllLoading is called.
        if (vId == R.id.withdrawAllAcceptedRequestsBtn) {
            showWithdrawAllLoading();
            parentScreen.clickedWithdrawAllAcceptedRequests();
        }
    }

    private void initializeViews(View v) {
        statusOfflineContent = v.findViewById(R.id.statusOfflineContent);
        statusOnlineContent = v.findViewById(R.id.statusOnlineContent);
        driverPromoTitle = v.findViewById(R.id.driverPromoTitle);
        driverPromoMessage = v.findViewById(R.id.driverPromoMessage);
        statusAcceptedRequestsScreen = v.findViewById(R.id.statusAcceptedRequestsScreen);
        acceptedRequestsNum = v.findViewById(R.id.acceptedRequestsNum);
        acceptedRequestsLabel = v.findViewById(R.id.acceptedRequestsLabel);
        withdrawAllAcceptedRequestsLoading = v.findViewById(R.id.withdrawAllAcceptedRequestsLoading);
        withdrawAllAcceptedRequestsLabel = v.findViewById(R.id.withdrawAllAcceptedRequestsLabel);
        withdrawAllAcceptedRequestsBtn = v.findViewById(R.id.withdrawAllAcceptedRequestsBtn);
        acceptedRequestsIndicator = v.findViewById(R.id.acceptedRequestsIndicator);

        withdrawAllAcceptedRequestsBtn.setOnClickListener(this);
    }

    private void initializePresenter(DefaultPresenter.Input input) {
        // When the view is created again, the earlier presenter is destroyed first, so only one
        // presenter is active at a time.
        if (presenter != null) {
            presenter.destroy();
        }

        // The presenter is given the shared singleton instances of the requests handler and the
        // accepted-requests manager, not per-fragment copies.
        presenter = new StatusPresenter(this, RequestsHandler.INSTANCE, AcceptedRequestsManager.INSTANCE);
        presenter.initialize();
    }

    @Override
    public void finishScreen() {
        parentScreen.finishScreen();
    }

    @Override
    public void showMockAppInstalledDialog(String mockAppName) {
        if (mockAppsDialog == null) {
            mockAppsDialog = new TaxibeatDialog.Builder(getActivity())
                    .setTitle(getString(R.string.disableFakeGPSAppsTitleKey) + "(" + mockAppName + ")")
                    .setCanCancel(false)
                    .addButton()
                        .setText(getString(R.string.retryKey))
                        .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                // Retry asks the presenter to check the mock-location apps again.
                                // The same dialog instance stays available to be shown again
                                // later.
                                presenter.checkMockLocationApps();
                            }
                        })
                        .setStyle(1)
                    .buildButton()
                    .build();

        }

        // Because the dialog is reused, this check keeps a repeated call from showing it a second
        // time while it is already on screen.
        if (!mockAppsDialog.isShowing()) {
            mockAppsDialog.show();
        }
    }

    @Override
    public void showExitDialog() {
        // A new dialog is built on each call. Only the "yes" button has a listener, and it logs
        // out through the host. "No" has no listener attached.
        new TaxibeatDialog.Builder(getActivity())
                .setTitle(getString(R.string.signoutquestion))
                .setCanCancel(false)
                .addButton()
                    .setText(getString(R.string.yes))
                    .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            parentScreen.forceLogout();
                        }
                    })
                    .setStyle(2)
                .buildButton()
                .addButton()
                    .setText(getString(R.string.no))
                    .setStyle(1)
                .buildButton()
                .build()
                .show();
    }

    @Override
    public void hideAcceptedRequests() {
        // The host restores its available-status UI before it hides its own accepted-requests
        // view. Here only the accepted-requests panel is hidden; the online and offline panels
        // keep whatever visibility they last had.
        parentScreen.setAvailableUIForStatus();
        parentScreen.hideAcceptedRequests();
        statusAcceptedRequestsScreen.setVisibility(View.GONE);
    }

    @Override
    public void updateAcceptedRequests(String numOfRequests, int labelRes, boolean animate) {
        // The same count and label go to both the host and this fragment, so the two displays
        // match.
        parentScreen.updateAcceptedRequests(numOfRequests, labelRes);
        acceptedRequestsNum.setText(numOfRequests);
        acceptedRequestsLabel.setText(labelRes);

        if (animate) {
            animateAcceptedRequestsIndicator();
        }
    }

    private void animateAcceptedRequestsIndicator() {
        // Blinks the indicator. Each run lasts 200 ms, and a repeat count of 5 with REVERSE gives
        // 6 runs: 1→0, 0→1, 1→0, 0→1, 1→0, 0→1. The indicator ends fully opaque after 1200 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(acceptedRequestsIndicator, View.ALPHA, 1f, 0f);
        anim.setDuration(200);
        anim.setRepeatCount(5);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.start();
    }

    @Override
    public void showAcceptedRequests() {
        parentScreen.setAcceptedRequestsUI();
        // INVISIBLE rather than GONE keeps both status panels laid out and measured while the
        // accepted-requests panel covers the tab.
        statusOnlineContent.setVisibility(View.INVISIBLE);
        statusOfflineContent.setVisibility(View.INVISIBLE);
        statusAcceptedRequestsScreen.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWithdrawAllLoading() {
        withdrawAllAcceptedRequestsLoading.start();
        withdrawAllAcceptedRequestsLoading.setVisibility(View.VISIBLE);
        withdrawAllAcceptedRequestsLabel.setVisibility(View.GONE);
    }

    @Override
    public void hideWithdrawAllLoading() {
        withdrawAllAcceptedRequestsLoading.stop();
        withdrawAllAcceptedRequestsLoading.setVisibility(View.GONE);
        withdrawAllAcceptedRequestsLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAvailableUI() {
        statusOfflineContent.setVisibility(View.INVISIBLE);
        statusOnlineContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUnavailableUI() {
        statusOnlineContent.setVisibility(View.INVISIBLE);
        statusOfflineContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void animateToUnavailableUI() {
        // Hardware layers are used only for the duration of the fade. The end handler, also
        // reached on cancel, sets them back to LAYER_TYPE_NONE.
        statusOnlineContent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        statusOfflineContent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //animating status content
        ObjectAnimator offlineContentAnim = ObjectAnimator.ofFloat(statusOnlineContent, View.ALPHA, statusOnlineContent.getAlpha(), 0.0f);
        offlineContentAnim.setDuration(300);
        offlineContentAnim.setInterpolator(new DecelerateInterpolator());
        offlineContentAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // When this fade starts, setUnavailableUI makes the online panel INVISIBLE and the
                // offline panel VISIBLE, while the offline panel's own fade-in is still pending.
                setUnavailableUI();
            }
        });

        // Fades the offline panel in from its current alpha to 1, starting 300 ms after the set's
        // children begin.
        ObjectAnimator onlineContentAnim = ObjectAnimator.ofFloat(statusOfflineContent, View.ALPHA, statusOfflineContent.getAlpha(), 1.0f);
        onlineContentAnim.setDuration(300);
        onlineContentAnim.setStartDelay(300);
        onlineContentAnim.setInterpolator(new DecelerateInterpolator());

        AnimatorSet contentAnim = new AnimatorSet();
        // Timeline after start(): the set waits 600 ms. The online panel then fades out from 600
        // to 900 ms, and the offline panel fades in from 900 to 1200 ms.
        contentAnim.setStartDelay(600);
        contentAnim.playTogether(offlineContentAnim, onlineContentAnim);
        contentAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);

                        parentScreen.animateFromAvailableToUnavailableOnStatusTab();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        parentScreen.fadeInFragmentContainer();
                        parentScreen.setGradientBackgroundWhenUnavailable();
                        parentScreen.hideLoading();

                        statusOnlineContent.setLayerType(View.LAYER_TYPE_NONE, null);
                        statusOfflineContent.setLayerType(View.LAYER_TYPE_NONE, null);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);

                        // Routing cancel through the end handler means the host's fade-in,
                        // gradient and hideLoading calls still happen if the animation is cut
                        // short. The hardware layers are released in that case as well.
                        onAnimationEnd(animation);
                    }
                });
        contentAnim.start();
    }

    @Override
    public void animateToAvailableUI() {
        // The host's transition starts at once here, unlike the unavailable path, where it starts
        // from the set's start listener.
        parentScreen.animateFromUnavailableToAvailableOnStatusTab();

        //animating status content
        ObjectAnimator offlineContentAnim = ObjectAnimator.ofFloat(statusOfflineContent, View.ALPHA, statusOfflineContent.getAlpha(), 0.0f);
        offlineContentAnim.setDuration(300);
        offlineContentAnim.setInterpolator(new DecelerateInterpolator());
        offlineContentAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // After the fade, the offline panel is hidden and its alpha is reset to 1, so a
                // later instant setUnavailableUI shows it fully opaque. The online panel becomes
                // VISIBLE at about the moment its own delayed fade-in begins.
                setAvailableUI();
                statusOfflineContent.setAlpha(1.0f);
            }
        });

        ObjectAnimator onlineContentAnim = ObjectAnimator.ofFloat(statusOnlineContent, View.ALPHA, statusOnlineContent.getAlpha(), 1.0f);
        onlineContentAnim.setDuration(300);
        onlineContentAnim.setStartDelay(300);

        offlineContentAnim.start();
        onlineContentAnim.start();
    }

    @Override
    public void postChildrenViewsHeightForMapPadding() {
        // The listener is attached to the promo message view, but the height it reports is the
        // offline panel's height.
        driverPromoMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The measured flag lives in the presenter. Once it is true, the padding is not
                // sent again.
                if (!presenter.isFragmentContentMeasured()) {
                    // removeOnGlobalLayoutListener exists from API 16. Older devices use the
                    // earlier removeGlobalOnLayoutListener name for the same removal.
                    if (Build.VERSION.SDK_INT >= 16) {
                        driverPromoMessage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        driverPromoMessage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    presenter.setFragmentContentMeasured(true);

                    // The offline panel's measured height, taken after layout, becomes the host
                    // map's top padding before the map is centered.
                    parentScreen.setMapTopPaddingValueAndCenterMap(statusOfflineContent.getMeasuredHeight());
                }
            }
        });

    }

    @Override
    public void setStatusHeadLineAndDescr(String headline, String descr) {
        driverPromoTitle.setText(headline);
        driverPromoMessage.setText(descr);
    }
}
