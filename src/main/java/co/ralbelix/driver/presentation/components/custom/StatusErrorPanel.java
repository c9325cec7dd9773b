/*
 * Shows a top banner with two error rows, one for lost internet and one for GPS, each with an icon
 * that pulses between two colours. A row can be shown or hidden at once with setCurrentError and
 * resetError, or slid in and out with forceAnimateShowError and forceAnimateHideError. Both paths
 * meet in the same per-error state flags and the same per-icon animator sets. The flags decide
 * whether tapping a row opens an explanatory dialog and what isErrorActive reports. The icon
 * pulses are cancelled when a row is reset and when the view leaves its window.
 */
package co.ralbelix.driver.presentation.components.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.InsetsUtils;
import co.ralbelix.common.presentation.utils.Side;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.EnumSet;

public class StatusErrorPanel extends LinearLayout implements View.OnClickListener {


    private LinearLayout gpsErrorPanel;
    private LinearLayout internetErrorPanel;
    private FrameLayout errorsContainer;
    /**
     * These flags are set to true when a row is shown and to false by hideGPSError or
     * hideInternetError. Tapping a row opens its dialog only while its flag is true.
     */
    private boolean gpsErrorState = false;
    private boolean internetErrorState = false;
    private TaxibeatTextView gpsIcon;
    private TaxibeatTextView internetIcon;
    /**
     * These sets hold the running pulse for each icon so that it can be cancelled. animateIcon
     * replaces them with a new set on each call, so these first empty sets only serve as something
     * to cancel before the first pulse starts.
     */
    private AnimatorSet animatorSetForInternetIcon = new AnimatorSet();
    private AnimatorSet animatorSetForGPSIcon = new AnimatorSet();

    /**
     * This holds the last id passed to setCurrentError or resetError. Because resetError writes it
     * too, after a hide it names the error just hidden, not one that is still active.
     */
    int currentError;

    public final static int INTERNET_ERROR = 0;
    public final static int GPS_ERROR = 1;

    /**
     * With SOURCE retention, the IntDef only lets lint check that callers pass INTERNET_ERROR or
     * GPS_ERROR. At runtime any int is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({INTERNET_ERROR, GPS_ERROR})
    public @interface ErrorViews {
    }

    public StatusErrorPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The layout is inflated with this view as its parent, and the lookups below depend on it.
        // init therefore runs from the constructor, before any other method touches the rows.
        inflate(getContext(), R.layout.custom_status_error_panel, this);
        errorsContainer = (FrameLayout) findViewById(R.id.errorsContainer);
        gpsErrorPanel = (LinearLayout) findViewById(R.id.gpsErrorPanel);
        gpsIcon = (TaxibeatTextView) findViewById(R.id.gpsIcon);
        internetIcon = (TaxibeatTextView) findViewById(R.id.internetIcon);
        gpsErrorPanel.setOnClickListener(this);
        internetErrorPanel = (LinearLayout) findViewById(R.id.internetErrorPanel);
        internetErrorPanel.setOnClickListener(this);
        applyInsetTop();
    }

    /**
     * The inset is applied only to the top side of errorsContainer. Its default comes from the
     * translucent status-bar height dimension.
     */
    private void applyInsetTop() {
        InsetsUtils.applyInsetsToView(
                errorsContainer,
                InsetsUtils.getDefaultTopInset(
                        getResources().getDimensionPixelSize(
                                R.dimen.statusBarHeightForTransluscentStatus
                        )
                ),
                false,
                EnumSet.of(Side.TOP));
    }

    public int getCurrentError() {
        return currentError;
    }

    public void forceAnimateShowError(@StatusErrorPanel.ErrorViews int error){
        final View internetErrorPanel = this.internetErrorPanel;
        // The start offset is negative, so the row slides down from above into its laid-out place.
        // The offset is taken from the internet row's height for both rows.
        int yStart = - ViewUtils.dpToPx(getResources(), internetErrorPanel.getHeight());
        final View selectedError;
        if (error == INTERNET_ERROR){
            internetErrorState = true;
            selectedError = this.internetErrorPanel;
        } else if (error == GPS_ERROR) {
            gpsErrorState = true;
            selectedError = gpsErrorPanel;
        } else {
            selectedError = internetErrorPanel;
        }

        // The row moves from yStart to translationY 0 over 400 ms. It becomes visible in
        // onAnimationStart, not before, so it is never drawn at rest before the slide. When the
        // slide ends, animateIcon starts the pulse and cancels any earlier pulse for that icon.
        ObjectAnimator animator = ObjectAnimator.ofFloat(selectedError, View.TRANSLATION_Y, yStart, 0);
        animator.setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                selectedError.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateIcon(error);
            }
        });
        animator.start();
    }

    public void forceAnimateHideError(@ErrorViews int error){
        final View internetErrorPanel = this.internetErrorPanel;
        int yStart = - ViewUtils.dpToPx(getResources(), internetErrorPanel.getHeight());
        final View selectedError;
        if (error == INTERNET_ERROR){
            internetErrorState = true;
            selectedError = this.internetErrorPanel;
        } else if (error == GPS_ERROR) {
            gpsErrorState = true;
            selectedError = gpsErrorPanel;
        } else {
            selectedError = internetErrorPanel;
        }

        // Given a single value, the animator runs from the current translation up to yStart. When
        // it ends, the row is set to GONE and its translation goes back to 0, so the next show
        // starts from rest. resetError then clears the flag and cancels the pulse.
        ObjectAnimator animator = ObjectAnimator.ofFloat(selectedError, View.TRANSLATION_Y, yStart);
        animator.setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                selectedError.setVisibility(GONE);
                selectedError.setTranslationY(0);
                resetError(error);
            }
        });
        animator.start();
    }

    /**
     * This shows a row at once, with no slide. For example, setCurrentError(GPS_ERROR) sets
     * gpsErrorState, makes the GPS row visible and restarts its pulse. Any other value is only
     * stored.
     */
    public void setCurrentError(@ErrorViews int currentError) {
        this.currentError = currentError;
        switch (currentError) {
            case INTERNET_ERROR: {
                showInternetError();
                break;
            }
            case GPS_ERROR: {
                showGPSError();
            }
            break;
        }
    }

    /**
     * This is the immediate hide. It clears the flag, sets the row to GONE and cancels that icon's
     * pulse, so the icon keeps whatever colour it had at that moment.
     */
    public void resetError(@ErrorViews int currentError) {
        this.currentError = currentError;
        switch (currentError) {
            case INTERNET_ERROR: {
                hideInternetError();
                animatorSetForInternetIcon.cancel();
                break;
            }
            case GPS_ERROR: {
                hideGPSError();
                animatorSetForGPSIcon.cancel();
            }
            break;
        }
    }

    /**
     * Any id other than the two constants reports false.
     */
    public boolean isErrorActive(@ErrorViews int error) {
        if (error == GPS_ERROR) {
            return gpsErrorState;
        } else if (error == INTERNET_ERROR) {
            return internetErrorState;
        }
        return false;
    }


    private void showGPSError() {
        gpsErrorState = true;
        gpsErrorPanel.setVisibility(VISIBLE);
        animateIcon(GPS_ERROR);

    }

    private void showInternetError() {
        internetErrorState = true;
        internetErrorPanel.setVisibility(VISIBLE);
        animateIcon(INTERNET_ERROR);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The endless pulses stop with the view, which is detached only when its screen goes.
        animatorSetForGPSIcon.cancel();
        animatorSetForInternetIcon.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Starts an endless navy-to-orange-and-back pulse on the icon. Each call cancels the previous
     * pulse and builds it on a fresh set.
     */
    private void animateIcon(@StatusErrorPanel.ErrorViews int error) {
        final TaxibeatTextView icon;
        final AnimatorSet animatorSet;
        final ArgbEvaluator colorEvaluator = new ArgbEvaluator();

        // Cancelling the old set calls its listener's onAnimationCancel, which marks it so its
        // onAnimationEnd does not start it again. Any id other than GPS_ERROR falls through to the
        // internet icon.
        if (error == GPS_ERROR){
            icon = gpsIcon;
            animatorSetForGPSIcon.cancel();
            animatorSet = animatorSetForGPSIcon = new AnimatorSet();
        } else if (error == INTERNET_ERROR){
            icon = internetIcon;
            animatorSetForInternetIcon.cancel();
            animatorSet = animatorSetForInternetIcon = new AnimatorSet();
        } else {
            icon = internetIcon;
            animatorSetForInternetIcon.cancel();
            animatorSet = animatorSetForInternetIcon = new AnimatorSet();
        }

        // The colours are boxed because ofObject takes objects and ArgbEvaluator interpolates
        // packed ARGB ints.
        final Integer navyColor = getResources().getColor(R.color.navy100);
        final Integer orangeColor = getResources().getColor(R.color.orange100);


        ValueAnimator navyToOrangeAnimator = ValueAnimator.ofObject(colorEvaluator, navyColor, orangeColor);
        navyToOrangeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                icon.setTextColor((Integer) animation.getAnimatedValue());
            }

        });
        navyToOrangeAnimator.setDuration(1000);

        ValueAnimator orangeToNavyAnimator = ValueAnimator.ofObject(colorEvaluator, orangeColor, navyColor);
        orangeToNavyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                icon.setTextColor((Integer) animation.getAnimatedValue());
            }

        });
        // Both animators start together in the set, but this one waits 1000 ms. From 0 to 1000 ms
        // the icon goes navy to orange, and from 1000 to 2000 ms it goes back to navy, so one
        // cycle lasts 2 s.
        orangeToNavyAnimator.setStartDelay(1000);
        orangeToNavyAnimator.setDuration(1000);

        animatorSet.play(navyToOrangeAnimator).with(orangeToNavyAnimator);

        // Restart the pulse on every natural end until cancelled
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // Each set gets its own listener and flag. cancel() calls onAnimationCancel before
            // onAnimationEnd, so onAnimationEnd sees true and does not restart the set.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled) {
                    // The pulse repeats endlessly by calling start() again from onAnimationEnd.
                    // That call goes through onAnimationStart, which clears the flag for the next
                    // cycle.
                    animation.start();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mCanceled = false;
            }

        });
        animatorSet.start();
    }

    /**
     * This hides the row without cancelling the icon pulse; resetError does both.
     */
    private void hideInternetError() {
        internetErrorState = false;
        internetErrorPanel.setVisibility(GONE);
    }

    private void hideGPSError() {
        gpsErrorState = false;
        gpsErrorPanel.setVisibility(GONE);
    }

    /**
     * Both rows share this listener, and the view id picks the handler. Other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gpsErrorPanel) {
            gpsErrorPanelClicked();
        } else if (v.getId() == R.id.internetErrorPanel) {
            internetErrorPanelClicked();
        }
    }

    private void internetErrorPanelClicked() {
        // The dialog has only a title taken from a string resource. A new dialog is built on every
        // tap while the flag is set.
        if (internetErrorState) {
            TaxibeatDialog dialog = new TaxibeatDialog.Builder(getContext())
                    .setTitle(getResources().getString(R.string.internetErrorDialogKey))
                    .build();
            dialog.show();
        }
    }

    private void gpsErrorPanelClicked() {
        if (gpsErrorState) {
            TaxibeatDialog dialog = new TaxibeatDialog.Builder(getContext())
                    .setTitle(getResources().getString(R.string.gpsErrorDialogKey))
                    .build();
            dialog.show();
        }
    }

}
