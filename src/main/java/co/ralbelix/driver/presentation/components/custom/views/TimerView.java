/*
 * Shows a countdown as zero-padded days, hours and minutes with blinking colon separators, and can
 * drive it with a one-second CountDownTimer. setTime stores the remaining seconds in
 * timeDifference, and findDifference redraws the three counters from that value. startCounting
 * replaces any running timer; each tick calls setTime and pulses the colons, and the finish
 * notifies the registered listener. Styling comes from XML attributes or fixed defaults at
 * construction. timeDifference and timerRunning are saved with a wall-clock timestamp, so a
 * restored view subtracts the elapsed seconds and resumes counting.
 */
package co.ralbelix.driver.presentation.components.custom.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.driver.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimerView extends RelativeLayout {

    private TaxibeatTextView daysCounter;

    private TaxibeatTextView hoursCounter;

    private TaxibeatTextView minutesCounter;

    private TaxibeatTextView firstColon;

    private TaxibeatTextView secondColon;

    private TaxibeatTextView daysLegend;

    private TaxibeatTextView hoursLegend;

    private TaxibeatTextView minutesLegend;

    private CountDownTimer countDownTimer;

    /**
     * True between startCounting and stopCounting; it is saved so that a restored view knows
     * whether to resume.
     */
    private boolean timerRunning = false;

    /**
     * Remaining seconds: the one value the counters are drawn from and the one the timer length is
     * taken from.
     */
    private long timeDifference;

    private OnBlockedFinishedListener onBlockedFinishedListener;

    public TimerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run first, because initAttrs calls setters that use the child views init looks
        // up.
        init();
        initAttrs(attrs);
    }

    public TimerView(final Context context) {
        this(context, null);
    }

    public TimerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);

        ss.timerRunning = timerRunning;
        ss.timeDifference = timeDifference;
        // Wall-clock time of the save, used on restore to subtract the seconds that passed in
        // between.
        ss.latestDetachedTs = System.currentTimeMillis();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final SavedState ss = (SavedState) state;
        timeDifference = ss.timeDifference;
        timerRunning = ss.timerRunning;
        if (timerRunning) {
            // subtract the seconds that passed while the state was saved
            timeDifference -=
                    (System.currentTimeMillis() - ss.latestDetachedTs) / 1000;
            // For example, a view saved at 600 seconds and restored 30 seconds later resumes
            // counting from 570.
            startCounting();
        }
        super.onRestoreInstanceState(ss.getSuperState());
    }

    private void init() {
        // Inflating with this as the root attaches the layout's views directly under this
        // RelativeLayout, where the lookups below find them.
        final View ownView = LayoutInflater.from(getContext()).inflate(R.layout.timerview, this);

        daysCounter = ownView.findViewById(R.id.daysCounter);
        hoursCounter = ownView.findViewById(R.id.hoursCounter);
        minutesCounter = ownView.findViewById(R.id.minutesCounter);

        firstColon = ownView.findViewById(R.id.firstColon);
        secondColon = ownView.findViewById(R.id.secondColon);

        daysLegend = ownView.findViewById(R.id.daysLegend);
        hoursLegend = ownView.findViewById(R.id.hoursLegend);
        minutesLegend = ownView.findViewById(R.id.minutesLegend);
    }

    private void initAttrs(final AttributeSet attrs) {
        if (attrs != null) {
            // Size and color attributes fall back to the same defaults as the no-attributes branch
            // when absent from the XML; the legend strings are read without a default.
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TimerView);
            setTimeTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(8, dpToPx(getResources(), 56f)));
            setTimeTextColor(typedArray.getColor(7, getColor("#FFFFFF")));
            setColonTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(1, dpToPx(getResources(), 56f)));
            setColonTextColor(typedArray.getColor(0, getColor("#ee5a23")));
            setLegendTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(5, dpToPx(getResources(), 14f)));
            setLegendTextColor(typedArray.getColor(4, getColor("#8c8c9e")));
            setDaysLegendText(typedArray.getString(2));
            setHoursLegendText(typedArray.getString(3));
            setMinutesLegendText(typedArray.getString(6));
            setTime(typedArray.getInt(9, 0));
            // Recycling hands the TypedArray back to the framework, so it must not be read after
            // this point.
            typedArray.recycle();
        } else {
            setTimeTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(getResources(), 56f));
            setTimeTextColor(getColor("#FFFFFF"));
            setColonTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(getResources(), 56f));
            setColonTextColor(getColor("#ee5a23"));
            setLegendTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(getResources(), 14f));
            setLegendTextColor(getColor("#8c8c9e"));
            setDaysLegendText(getContext().getString(R.string.daysKey));
            setHoursLegendText(getContext().getString(R.string.hoursKey));
            setMinutesLegendText(getContext().getString(R.string.minutesKey));
            setTime(0);
        }
    }

    public void setTimeTextSize(final int unit, final float size) {
        daysCounter.setTextSize(unit, size);
        hoursCounter.setTextSize(unit, size);
        minutesCounter.setTextSize(unit, size);
    }

    public void setTimeTextColor(final int color) {
        daysCounter.setTextColor(color);
        hoursCounter.setTextColor(color);
        minutesCounter.setTextColor(color);
    }

    public void setColonTextSize(final int unit, final float size) {
        firstColon.setTextSize(unit, size);
        secondColon.setTextSize(unit, size);
    }

    public void setColonTextColor(final int color) {
        firstColon.setTextColor(color);
        secondColon.setTextColor(color);
    }

    public void setLegendTextSize(final int unit, final float size) {
        daysLegend.setTextSize(unit, size);
        hoursLegend.setTextSize(unit, size);
        minutesLegend.setTextSize(unit, size);
    }

    public void setLegendTextColor(final int color) {
        daysLegend.setTextColor(color);
        hoursLegend.setTextColor(color);
        minutesLegend.setTextColor(color);
    }

    public void setDaysLegendText(final String text) {
        daysLegend.setText(text);
    }

    public void setHoursLegendText(final String text) {
        hoursLegend.setText(text);
    }

    public void setMinutesLegendText(final String text) {
        minutesLegend.setText(text);
    }

    /**
     * Only stores and redraws; it neither starts nor stops the timer.
     */
    public void setTime(final long seconds) {
        this.timeDifference = seconds;
        findDifference();
    }

    public void startCounting() {
        // Cancelling first keeps a single timer writing to the counters when this is called again,
        // as onRestoreInstanceState does.
        stopCounting();
        // The length is read from timeDifference once here, with a tick every second; the setTime
        // calls in onTick only redraw and do not change this timer.
        countDownTimer = new CountDownTimer(timeDifference * 1000L, 1000L) {
            @Override
            public void onTick(final long millisUntilFinished) {
                // Integer division truncates, so 59999 ms left is shown as 59 seconds.
                setTime((int) (millisUntilFinished / 1000L));
                makeBeat();
            }

            @Override
            public void onFinish() {
                // Forces a final all-zero display before the listener is told.
                setTime(0L);
                makeBeat();

                if (onBlockedFinishedListener != null) {
                    onBlockedFinishedListener.onFinish();
                }
            }
        };

        countDownTimer.start();
        timerRunning = true;
    }

    public void stopCounting() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        timerRunning = false;
    }

    private void findDifference() {
        // For example, 90061 seconds gives 1 day, 25 hours mod 24 = 1 and 1501 minutes mod 60 = 1,
        // shown as 01, 01, 01; Locale.ENGLISH keeps the digits the same on any device locale.
        final int days = (int) TimeUnit.SECONDS.toDays(timeDifference);
        final int hours = (int) (TimeUnit.SECONDS.toHours(timeDifference) % 24);
        final int minutes = (int) TimeUnit.SECONDS.toMinutes(timeDifference) % 60;

        daysCounter.setText(String.format(Locale.ENGLISH, "%02d", days));
        hoursCounter.setText(String.format(Locale.ENGLISH, "%02d", hours));
        // less than a minute left shows as one minute instead of zero
        minutesCounter.setText(String.format(Locale.ENGLISH, "%02d", minutes + (TimeUnit.SECONDS.toMinutes(timeDifference) == 0 && timeDifference > 0 ? 1 : 0)));
    }

    private void makeBeat() {
        // Fades each colon out and back in over 500 ms, half the one-second tick, so the colons
        // blink once per tick.
        ObjectAnimator splitAnnim = ObjectAnimator.ofFloat(firstColon, "alpha", 1.f, 0.f,
                1.f);
        splitAnnim.setDuration(500);
        splitAnnim.start();
        ObjectAnimator splitAnnim2 = ObjectAnimator.ofFloat(secondColon, "alpha", 1.f, 0.f,
                1.f);
        splitAnnim2.setDuration(500);
        splitAnnim2.start();
    }

    private static class SavedState extends BaseSavedState {

        public boolean timerRunning = false;

        public long timeDifference = 0;

        public long latestDetachedTs = 0;

        /**
         * Fields are read in the same order writeToParcel writes them; changing one order without
         * the other corrupts restored state.
         */
        private SavedState(final Parcel in) {
            super(in);
            timeDifference = in.readLong();
            timerRunning = in.readByte() == 1;
            latestDetachedTs = in.readLong();
        }

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(final Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeLong(timeDifference);
            dest.writeByte((byte) (timerRunning ? 1 : 0));
            dest.writeLong(latestDetachedTs);
        }
    }

    private int dpToPx(final Resources resources, final float dps) {
        // Adding 0.5 before truncation rounds to the nearest pixel; for example, 14 dp at density
        // 2.625 is 36.75 and becomes 37 px.
        return (int) (dps * resources.getDisplayMetrics().density + 0.5f);
    }

    private int getColor(final String hex) {
        return Color.parseColor(hex);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the timer so it stops updating a view that is no longer on screen, and clears
        // timerRunning.
        stopCounting();
    }

    public void setOnBlockedFinishedListener(OnBlockedFinishedListener onBlockedFinishedListener) {
        this.onBlockedFinishedListener = onBlockedFinishedListener;
    }
}
