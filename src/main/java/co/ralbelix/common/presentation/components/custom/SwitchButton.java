/*
 * A two-state toggle built from an inflated layout, in which a knob view slides across the track
 * while two labels cross-fade. The stored value lives in `value`. setValue only records it and
 * defers the visual update to the next draw. Taps and drags go through changeValue, which animates
 * the knob and then either commits the value and notifies the listener or, in intercept mode,
 * keeps the old value and calls onInterceptValueChange so the caller can later commit through
 * changeInterceptedValue. While disabled, touch and click listeners are detached and the on/off
 * animations leave the disabled backgrounds in place.
 */
package co.ralbelix.common.presentation.components.custom;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import co.ralbelix.common.R;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.ViewUtils;

import java.util.concurrent.TimeUnit;

public class SwitchButton extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Wall-clock time of the last ACTION_DOWN, used on release to tell a tap of 200 ms or less
     * from a drag.
     */
    long touchStartTimeStamp;

    boolean disabled;
    String trueText;
    String falseText;
    boolean value;
    /**
     * Gap between the knob's x and the finger's raw x, captured at ACTION_DOWN so the knob keeps
     * the same grip point while dragging.
     */
    float dX;

    ObjectAnimator buttonMoveAnim;
    ObjectAnimator trueTextViewFadeAnim;
    ObjectAnimator falseTextViewFadeAnim;

    View circle;
    FrameLayout button;
    TaxibeatTextView trueTextView;
    TaxibeatTextView falseTextView;

    /**
     * When true, user changes do not update the value; the listener is asked instead.
     */
    private boolean intercept = false;
    /**
     * Starts true so the first draw places the knob for the initial value.
     */
    private boolean statePending = true;
    OnValueChangedListener onValueChangedListener;

    public OnValueChangedListener getOnValueChangedListener() {
        return onValueChangedListener;
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // A pending state is applied on the next draw, because setValue only invalidates and the
        // "on" position needs measured widths, which are zero before layout.
        if (statePending) {
            statePending = false;
            setState(value);
        }
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Inflation must happen first because every setter below dereferences the views found
        // here.
        inflate(getContext(), R.layout.switch_button, this);
        button = findViewById(R.id.button);
        trueTextView = findViewById(R.id.trueTextView);
        falseTextView = findViewById(R.id.falseTextView);
        circle = findViewById(R.id.circle);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
            setDisabled(typedArray.getBoolean(R.styleable.SwitchButton_SWB_Disabled, false));
            setTrueText(typedArray.getString(R.styleable.SwitchButton_SWB_TrueText));
            setFalseText(typedArray.getString(R.styleable.SwitchButton_SWB_FalseText));
            // Value comes after setDisabled; while disabled, setState keeps the disabled
            // background.
            setValue(typedArray.getBoolean(R.styleable.SwitchButton_SWB_Value, false));
            // Both labels read the single SWB_TextSize attribute, with a default of 14dp converted
            // to pixels, which is why the unit is PX.
            setTrueTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(
                    R.styleable.SwitchButton_SWB_TextSize, ViewUtils.dpToPx(getResources(), 14f)));
            setFalseTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(
                    R.styleable.SwitchButton_SWB_TextSize, ViewUtils.dpToPx(getResources(), 14f)));
            typedArray.recycle();
        } else {
            // Without attributes this call is still needed to attach the touch and click listeners
            // and set the "off" backgrounds.
            setDisabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the knob or on the whole view requests the opposite of the stored value,
        // subject to intercept mode.
        changeValue(!value);
    }

    public void setInterceptable(boolean intercept) {
        this.intercept = intercept;
    }

    /**
     * Commits a value even in intercept mode, animates to it, and reports it with intercepted set
     * to true.
     */
    public void changeInterceptedValue(boolean value) {
        setState(value);
        this.value = value;
        notifyValueChanged(true);
    }

    /**
     * In intercept mode the stored value never changes: the listener is told when a change is
     * requested, and the knob animates back to the current value.
     */
    private void changeValue(boolean value) {
        if (intercept) {
            if (onValueChangedListener != null && value != this.value) {
                onValueChangedListener.onInterceptValueChange();
            }
            setState(this.value);
        } else {
            setState(value);
            this.value = value;
            notifyValueChanged(false);
        }
    }

    private void notifyValueChanged(boolean intercepted) {
        if (onValueChangedListener != null) {
            onValueChangedListener.onValueChanged(this.value, intercepted);
        }
    }

    private void setState(boolean value) {
        if (value) {
            showSwitchButtonOnState();
        } else {
            showSwitchButtonOffState();
        }
    }

    private void showSwitchButtonOnState() {
        // The knob's left edge goes to the parent width minus the knob width, so a 120px track
        // with a 40px knob puts it at x=80; this relies on both views being measured.
        float buttonLocationFromLeft = getMeasuredWidth() - button.getMeasuredWidth();
        button.animate().x(buttonLocationFromLeft).setDuration(150).start();
        trueTextView.animate().alpha(1f).setDuration(150).start();
        falseTextView.animate().alpha(0f).setDuration(150).start();
        if (!disabled) {
            setBackgroundResource(R.drawable.switch_button_true_bg);
            circle.setBackgroundResource(R.drawable.switch_button_true_value_circle);
        }
    }

    private void showSwitchButtonOffState() {
        button.animate().x(0).setDuration(150).start();
        trueTextView.animate().alpha(0f).setDuration(150).start();
        falseTextView.animate().alpha(1f).setDuration(150).start();
        if (!disabled) {
            setBackgroundResource(R.drawable.switch_button_false_bg);
            circle.setBackgroundResource(R.drawable.switch_button_false_value_circle);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // This is computed with the dX from the previous event, so it is only meaningful for MOVE
        // and UP.
        float viewOffset = motionEvent.getRawX() + dX;
        float trueTextAlpha;
        float falseTextAlpha;

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            dX = view.getX() - motionEvent.getRawX();
            touchStartTimeStamp = System.currentTimeMillis();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

            // The position is clamped to the track, and at either end the labels are fully shown
            // or hidden.
            if (viewOffset <= 0) {
                viewOffset = 0;
                trueTextAlpha = 0f;
                falseTextAlpha = 1f;
            } else if (viewOffset >= getMeasuredWidth() - view.getMeasuredWidth()) {
                viewOffset = getMeasuredWidth() - view.getMeasuredWidth();
                trueTextAlpha = 1f;
                falseTextAlpha = 0f;
            } else {
                // The fraction travelled is mapped to label alpha; with 100px of travel and an
                // offset of 25, falseAlpha = |25 - 100| / 100 = 0.75 and trueAlpha = 0.25.
                falseTextAlpha = Math.abs(
                        (viewOffset * 100f) / (getMeasuredWidth() - view.getMeasuredWidth())
                                - 100f
                ) / 100f;
                trueTextAlpha = Math.abs(1f - falseTextAlpha);
            }
            trueTextView.setAlpha(trueTextAlpha);
            falseTextView.setAlpha(falseTextAlpha);
            button.setX(viewOffset);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            // Time elapsed since ACTION_DOWN, in milliseconds.
            long timeBetweenDownAndUpEvent = Math.abs(touchStartTimeStamp - System.currentTimeMillis());
            boolean viewValue;
            long timePassedBetweenDownUpEventsInMilis = TimeUnit.MILLISECONDS.toMillis(timeBetweenDownAndUpEvent);

            // Touches longer than 200 ms settle on whichever half of the travel the knob's left
            // edge is in; with widths 120 and 40 the threshold is 40, so an offset of 50 means
            // "on". Shorter touches toggle regardless of position, and CANCEL settles the same
            // way.
            if (timePassedBetweenDownUpEventsInMilis > 200) {
                viewValue = viewOffset > (getMeasuredWidth() - view.getWidth()) / 2;
            } else {
                viewValue = !getValue();
            }
            changeValue(viewValue);
        } else {
            // Other actions are not consumed.
            return false;
        }
        return true;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Disabling fades the view to half alpha and removes all listeners so it ignores input.
     * Enabling restores the backgrounds for the current value without animating and re-attaches
     * the listeners.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        if (disabled) {
            setBackgroundResource(R.drawable.switch_button_disabled_bg);
            circle.setBackgroundResource(R.drawable.switch_button_disabed_value_circle);
            button.setOnTouchListener(null);
            button.setOnClickListener(null);
            setOnClickListener(null);
            setAlpha(0.5f);
        } else {
            if (getValue()) {
                setBackgroundResource(R.drawable.switch_button_true_bg);
                circle.setBackgroundResource(R.drawable.switch_button_true_value_circle);
            } else {
                setBackgroundResource(R.drawable.switch_button_false_bg);
                circle.setBackgroundResource(R.drawable.switch_button_false_value_circle);
            }
            button.setOnTouchListener(this);
            button.setOnClickListener(this);
            setOnClickListener(this);
            setAlpha(1f);
        }
    }

    public String getTrueText() {
        return trueText;
    }

    public void setTrueText(String trueText) {
        this.trueText = trueText;
        // A null text leaves the label's inflated text unchanged.
        if (this.trueText != null) {
            trueTextView.setText(this.trueText);
        }
    }

    public void setTrueTextSize(int unit, float size) {
        trueTextView.setTextSize(unit, size);
    }

    public interface OnValueChangedListener {
        /**
         * @param value     the new value
         * @param intercept whether the value was set through an intercepted change
         */
        void onValueChanged(boolean value, boolean intercept);

        void onInterceptValueChange();
    }

    public String getFalseText() {
        return falseText;
    }

    public void setFalseText(String falseText) {
        this.falseText = falseText;
        if (this.falseText != null) {
            falseTextView.setText(this.falseText);
        }
    }

    public void setFalseTextSize(int unit, float size) {
        falseTextView.setTextSize(unit, size);
    }

    public boolean getValue() {
        return value;
    }

    /**
     * This neither notifies the listener nor checks intercept mode; the knob moves on the next
     * draw.
     */
    public void setValue(boolean value) {
        this.value = value;
        statePending = true;
        invalidate();
    }
}
