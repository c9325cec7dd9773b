/*
 * Shows the driver's wait-for-passenger banner, moving between a hidden default state, a
 * pre-notify prompt, a notify timer, a last-twenty-seconds countdown and an expired state with a
 * cancel-ride button. starCountdownTimer runs a repeating callback. On each tick it passes the
 * current time to calculateAndSetNotifyMode, which picks a mode and calls setMode, and the same
 * tick writes the formatted time into the timer text. setMode keeps the mode in a shared field and
 * skips repeats, so layout changes and fade animations run only on a transition. Several
 * transitions chain animations whose listeners apply visibility and text when they start or end.
 * Callbacks reports cancel taps and each entry into the expired state to the object given to
 * setListener.
 */
package co.ralbelix.driver.presentation.components.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import co.ralbelix.common.presentation.components.custom.OnSingleClickListener;
import co.ralbelix.common.presentation.components.custom.TaxibeatButton;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.ColorUtil;
import co.ralbelix.common.presentation.utils.TaxibeatTimer;
import co.ralbelix.driver.R;

import java.util.Locale;

public class RidePassengerNotify extends LinearLayout {

    public static final int MODE_PRE_NOTIFY = 0;
    public static final int MODE_NOTIFY = 2;
    public static final int MODE_NOTIFY_LESSEQ_TWENTY = 3;
    public static final int MODE_EXPIRED_TIMER = 4;
    public static final int MODE_DEFAULT = 5;

    private TaxibeatTextView title;
    private TaxibeatTextView infoIcon;
    private TaxibeatButton cancelButton;
    private TaxibeatTextView timerText;
    private LinearLayout textContainer;
    /**
     * Only one timer is kept: starCountdownTimer cancels any previous one before replacing it, and
     * stopCountDownTimer and detachment from the window cancel the current one.
     */
    private TaxibeatTimer countDownTimer;

    /**
     * Last mode accepted by setMode and read by hasTimerExpired; it starts at 0, the value of
     * MODE_PRE_NOTIFY, until init moves it to MODE_DEFAULT.
     */
    private int mode;

    private Callbacks listener;

    public RidePassengerNotify(Context context) {
        super(context);
        init();
    }

    public RidePassengerNotify(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RidePassengerNotify(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.ride_passenger_notify, this, true);
        cancelButton = rootView.findViewById(R.id.notifyCancelRideBtn);
        title = rootView.findViewById(R.id.notifyLabelTitle);
        infoIcon = rootView.findViewById(R.id.infoIcon);
        timerText = rootView.findViewById(R.id.timer);
        textContainer = rootView.findViewById(R.id.textContainer);
        // Runs before the view has layout params; MODE_DEFAULT is the one branch that never
        // dereferences them. It also moves the mode off its zero default, so a later
        // MODE_PRE_NOTIFY call is not skipped as a repeat.
        setMode(MODE_DEFAULT, "5");
        cancelButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only setViewParamsOnTimeExpiration enables the button, and every other path
                // disables or hides it, so taps reach the listener only once the expired layout is
                // showing.
                if (listener != null && cancelButton.isEnabled() && cancelButton.getVisibility() == View.VISIBLE) {
                    listener.onCancelRideClicked();
                }
            }
        });
    }

    public void setListener(Callbacks listener) {
        this.listener = listener;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setButtonVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
    }

    /**
     * Chooses the mode from the remaining time and calls setMode, which ignores repeats. Example
     * with waitUntilTime 100000: at 70000 the remaining 30000 ms exceeds 20000, giving
     * MODE_NOTIFY; at 85000 the remaining 15000 gives MODE_NOTIFY_LESSEQ_TWENTY; at 100000 or
     * later it gives MODE_EXPIRED_TIMER. With countDown false the result is MODE_NOTIFY whatever
     * the times are.
     */
    public void calculateAndSetNotifyMode(long waitUntilTime, String minutesToWait, long currentTime, boolean countDown) {
        // Notify mode if more than 20s remain or the timer does not count down
        if (((currentTime < waitUntilTime) && (waitUntilTime - currentTime > 20000)) || !countDown) {

            setMode(MODE_NOTIFY, minutesToWait);
        } else {
            // End
            if (currentTime >= waitUntilTime) {
                setMode(MODE_EXPIRED_TIMER, minutesToWait);
            }
            // Last part of the countdown to wait the passenger. time <= 20s
            else if ((currentTime < waitUntilTime) && (waitUntilTime - currentTime <= 20000)) {
                setMode(MODE_NOTIFY_LESSEQ_TWENTY, minutesToWait);
                // Runs on every call inside this window, not only on the transition, because
                // setMode returns early for a repeated mode and the MODE_NOTIFY_LESSEQ_TWENTY
                // branch sets no title text itself.
                setNotifyText(minutesToWait);
            }
        }
    }

    private void updateTimer(String text) {

        timerText.setText(text);
    }

    /**
     * Starts a repeating callback, scheduled with the arguments 0 and 1000, that updates both the
     * mode and the timer text from System.currentTimeMillis(). timeStart and waitDuration are in
     * milliseconds, and the deadline is their sum.
     */
    public void starCountdownTimer(final long timeStart, final long waitDuration, final String minutesToWait, final boolean countDown) {

        /*To avoid having two different timers*/
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new TaxibeatTimer();

        final long waitUntilTime = timeStart + waitDuration;

        countDownTimer.schedule(new TaxibeatTimer.TimerCallback() {
            @Override
            public void onInterval() {

                long now = System.currentTimeMillis();

                calculateAndSetNotifyMode(waitUntilTime, minutesToWait, now, countDown);

                if (!countDown) { // We use this "countdown timer" as a notify passenger timer
                    // Counting up, the text shows the time elapsed since timeStart; for example,
                    // now - timeStart = 75500 gives 01:15.
                    String formattedTime = formatDuration(now - timeStart);
                    updateTimer(formattedTime);
                } else if (waitUntilTime > now) {
                    // Counting down, the text shows the time left until the deadline.
                    String formattedTime = formatDuration(waitUntilTime - now);
                    updateTimer(formattedTime);
                } else {
                    // At or past the deadline the text stays at 00:00 and the timer cancels
                    // itself, so no later tick runs the mode logic again.
                    updateTimer("00:00");
                    countDownTimer.cancel();
                }
            }

        }, 0, 1000);
    }

    /**
     * The shown time is formatted from the duration in milliseconds as total minutes and seconds,
     * independent of the time zone.
     */
    private static String formatDuration(long millis) {
        // Integer division drops the partial second, and minutes are not wrapped into hours:
        // 3725000 ms becomes 3725 s and the text 62:05.
        long totalSeconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    public void stopCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Applies a mode only when it differs from the stored one, so repeated calls from the timer
     * tick do nothing. Any branch that adjusts margins needs the parent to supply ConstraintLayout
     * params. Those branches change only the bottom margin and the top padding and keep the other
     * sides.
     */
    public void setMode(int mode, String minutesToWait) {

        int prevMode = this.mode;

        if (mode == prevMode) {
            return;
        }
        // The mode is stored before any animation runs, so hasTimerExpired reports expiry as soon
        // as MODE_EXPIRED_TIMER is set, even while the expiry fade is still pending.
        this.mode = mode;

        // Ensure that it's a constraint layout params
        ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();

        switch (this.mode) {
            case MODE_PRE_NOTIFY:
                title.setVisibility(VISIBLE);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.ride_pre_notify_title_txt_size));
                title.setTypeface(R.font.gt_pressura_regular);
                title.setContentDescription("preNotifyLabelText");
                int marginBottom = getResources().getDimensionPixelSize(R.dimen.ride_notify_label_margin_pre_notify);
                int paddingTop = getResources().getDimensionPixelSize(R.dimen.ride_notify_label_pre_notify_padding_top);
                constraintLayoutParams.setMargins(constraintLayoutParams.leftMargin, constraintLayoutParams.topMargin, constraintLayoutParams.rightMargin, marginBottom);
                setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
                infoIcon.setVisibility(VISIBLE);
                cancelButton.setEnabled(false);
                cancelButton.setVisibility(GONE);
                timerText.setVisibility(GONE);
                // Title and icon are reset to transparent, then faded in over 150 ms after a 600
                // ms delay.
                fadeInPreNotifyViews();
                break;
            case MODE_NOTIFY:
                marginBottom = getResources().getDimensionPixelSize(R.dimen.ride_notify_label_margin);
                paddingTop = getResources().getDimensionPixelSize(R.dimen.ride_notify_label_padding_top);
                constraintLayoutParams.setMargins(constraintLayoutParams.leftMargin, constraintLayoutParams.topMargin, constraintLayoutParams.rightMargin, marginBottom);
                setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());

                // Coming from pre-notify, the title and icon fade out first and the notify views
                // fade in 600 ms after that; from any other mode they fade in after 1000 ms.
                // Visibility, text size and colour for this mode are set by fadeInNotifyViews when
                // its animation starts, not here.
                if (prevMode == MODE_PRE_NOTIFY) {
                    fadeOutPreNotifyViews(minutesToWait);
                } else {
                    fadeInNotifyViews(1000, minutesToWait);
                }

                break;
            case MODE_NOTIFY_LESSEQ_TWENTY:
                title.setVisibility(VISIBLE);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.ride_notify_title_txt_size));
                title.setTypeface(R.font.gt_pressura_regular);
                infoIcon.setVisibility(GONE);
                cancelButton.setEnabled(false);
                marginBottom = getResources().getDimensionPixelSize(R.dimen.ride_notify_label_margin);
                paddingTop = getResources().getDimensionPixelSize(R.dimen.ride_notify_label_padding_top);
                constraintLayoutParams.setMargins(constraintLayoutParams.leftMargin, constraintLayoutParams.topMargin, constraintLayoutParams.rightMargin, marginBottom);
                setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
                cancelButton.setVisibility(GONE);
                timerText.setVisibility(VISIBLE);
                // Unlike MODE_NOTIFY, this branch switches the views at once without animation and
                // colours the timer orange, while fadeInNotifyViews uses the primary text colour.
                timerText.setTextColor(getResources().getColor(R.color.orange100));

                break;
            case MODE_EXPIRED_TIMER:
                // From the hidden default state the expired views fade in directly; from any other
                // mode the title and timer fade out first. Both paths notify the listener, at once
                // here or when the fade-out ends.
                if (prevMode == MODE_DEFAULT) {
                    fadeInViewsOnExpiration(minutesToWait);
                    if (listener != null) {
                        listener.onEnteredIExpired();
                    }
                } else {
                    fadeOutNotifyViewsAfterNotify(minutesToWait);
                }
                // Returns before setLayoutParams, because setViewParamsOnTimeExpiration applies
                // the expired layout params itself when the fade-in starts.
                return;

            case MODE_DEFAULT:
                title.setVisibility(GONE);
                infoIcon.setVisibility(GONE);
                cancelButton.setVisibility(GONE);
                cancelButton.setEnabled(false);
                timerText.setVisibility(GONE);
                break;
        }

        // Params are null before the view has a parent, as during init, so they are written back
        // only when present.
        if (constraintLayoutParams != null) {
            setLayoutParams(constraintLayoutParams);
        }
    }

    private void fadeInPreNotifyViews() {
        title.setAlpha(0.0f);
        infoIcon.setAlpha(0.0f);
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        ObjectAnimator titleAnimation = ObjectAnimator.ofFloat(title, View.ALPHA, 0, 1);
        ObjectAnimator infoIconAnimation = ObjectAnimator.ofFloat(infoIcon, View.ALPHA, 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setStartDelay(600);
        animatorSet.setInterpolator(interpolator);
        animatorSet.playTogether(titleAnimation, infoIconAnimation);
        animatorSet.start();
    }

    /**
     * Chains into fadeInNotifyViews from the end listener, so the notify views appear only after
     * this 150 ms fade-out finishes.
     */
    private void fadeOutPreNotifyViews(String minutesToWait) {
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        ObjectAnimator titleAnimation = ObjectAnimator.ofFloat(title, View.ALPHA, 1, 0);
        ObjectAnimator infoIconAnimation = ObjectAnimator.ofFloat(infoIcon, View.ALPHA, 1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fadeInNotifyViews(600, minutesToWait);
            }
        });
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(interpolator);
        animatorSet.playTogether(titleAnimation, infoIconAnimation);
        animatorSet.start();
    }

    /**
     * Sets the title text at once but applies visibility, size and colour in onAnimationStart,
     * which fires after startDelay; until then the title and timer stay at alpha 0.
     */
    private void fadeInNotifyViews(long startDelay, String minutesToWait) {
        title.setAlpha(0.0f);
        timerText.setAlpha(0.0f);
        /*Set the countdown text*/
        setNotifyText(minutesToWait);
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        ObjectAnimator titleAnimation = ObjectAnimator.ofFloat(title, View.ALPHA, 0, 1);
        ObjectAnimator timerAnimation = ObjectAnimator.ofFloat(timerText, View.ALPHA, 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                infoIcon.setVisibility(GONE);
                cancelButton.setVisibility(GONE);
                title.setVisibility(VISIBLE);
                timerText.setVisibility(VISIBLE);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.ride_notify_title_txt_size));
                title.setTypeface(R.font.gt_pressura_regular);
                title.setContentDescription("notifyCountdownText");
                cancelButton.setEnabled(false);
                timerText.setTextColor(ColorUtil.getStyleAttributeColorValue(getContext(), R.attr.primaryTextColor, R.color.navy100));
            }
        });
        animatorSet.setDuration(150);
        animatorSet.setStartDelay(startDelay);
        animatorSet.setInterpolator(interpolator);
        animatorSet.playTogether(titleAnimation, timerAnimation);
        animatorSet.start();
    }

    /**
     * Fades the title and timer out over 150 ms. Only after this animation ends does it start the
     * expiry fade-in and report onEnteredIExpired.
     */
    private void fadeOutNotifyViewsAfterNotify(final String minutesToWait) {
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        ObjectAnimator titleAnimation = ObjectAnimator.ofFloat(title, View.ALPHA, 1, 0);
        ObjectAnimator timerAnimation = ObjectAnimator.ofFloat(timerText, View.ALPHA, 1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(interpolator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Fade in the expired mode when this fadeOut ends
                fadeInViewsOnExpiration(minutesToWait);
                if (listener != null) {
                    listener.onEnteredIExpired();
                }
            }
        });
        animatorSet.playTogether(titleAnimation, timerAnimation);
        animatorSet.start();
    }

    /**
     * Starts after 300 ms. Its start listener lays out the expired state and sets the cancel text
     * before the title, timer and button fade to full alpha. The timer is set to GONE at that
     * point, so only the title and the button show.
     */
    private void fadeInViewsOnExpiration(String minutesToWait) {
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        ObjectAnimator titleAnimation = ObjectAnimator.ofFloat(title, View.ALPHA, 0, 1);
        ObjectAnimator timerAnimation = ObjectAnimator.ofFloat(timerText, View.ALPHA, 0, 1);
        ObjectAnimator buttonAnimation = ObjectAnimator.ofFloat(cancelButton, View.ALPHA, 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setStartDelay(300);
        animatorSet.setInterpolator(interpolator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setViewParamsOnTimeExpiration();
                setCancelRideText(minutesToWait);
            }
        });
        animatorSet.playTogether(titleAnimation, timerAnimation, buttonAnimation);
        animatorSet.start();
    }

    /**
     * Uses the expiry top padding rather than the notify one and enables and shows the cancel
     * button. It writes the layout params back itself because setMode returns before doing so for
     * MODE_EXPIRED_TIMER. Title and button are made transparent so the fade starts from zero.
     */
    private void setViewParamsOnTimeExpiration() {

        ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        infoIcon.setVisibility(GONE);
        title.setAlpha(0.0f);
        cancelButton.setAlpha(0.0f);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.ride_notify_title_txt_size));
        title.setTypeface(R.font.gt_pressura_regular);
        title.setContentDescription("notifyCountdownEndText");
        int marginBottom = getResources().getDimensionPixelSize(R.dimen.ride_notify_label_margin);
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.ride_notify_label_padding_expired_top);
        constraintLayoutParams.setMargins(constraintLayoutParams.leftMargin, constraintLayoutParams.topMargin, constraintLayoutParams.rightMargin, marginBottom);
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
        cancelButton.setEnabled(true);
        title.setVisibility(VISIBLE);
        cancelButton.setVisibility(VISIBLE);
        timerText.setVisibility(GONE);
        setLayoutParams(constraintLayoutParams);
    }

    /**
     * Formats minutesToWait into the notify string, then bolds from the first occurrence of
     * minutesToWait in the result to the end of the text, so anything after the number is bold
     * too. The formatted string must contain minutesToWait for the span start to be a valid index.
     */
    private void setNotifyText(String minutesToWait) {
        String text = getResources().getString(R.string.passengerNotifiedKey, minutesToWait);
        int boldTextStart = text.indexOf(minutesToWait);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(getContext(), R.font.gt_pressura_bold)), boldTextStart, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        title.setText(spannableStringBuilder);
    }

    /**
     * Bolds from the first occurrence of the cancelRideBoldKey string within the formatted text to
     * its end; that string has to appear in the formatted text for the span start to be valid.
     */
    private void setCancelRideText(String minutesToWait) {
        String text = getResources().getString(R.string.waitedOverMaxWaitingTimeKey, minutesToWait);
        int boldTextStart = text.indexOf(getResources().getString(R.string.cancelRideBoldKey));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(getContext(), R.font.gt_pressura_bold)), boldTextStart, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        title.setText(spannableStringBuilder);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the repeating tick so it stops updating a view that is no longer attached to a
        // window.
        stopCountDownTimer();
    }

    /**
     * onEnteredIExpired fires on each entry into the expired mode. When coming from a visible
     * notify state, it fires only after the fade-out has ended.
     */
    public interface Callbacks {

        void onCancelRideClicked();

        void onEnteredIExpired();
    }

    public boolean hasTimerExpired() {
        return mode == MODE_EXPIRED_TIMER;
    }
}
