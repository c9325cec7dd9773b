/*
 * A vertical menu that starts hidden and is filled by the caller through addButton, one text row
 * per action, in the order the rows are added. Each tap is reported to whatever Callbacks is set
 * at the time of the tap. animateOpen and animateClose fade and slide the whole menu. The opened
 * flag records the state asked for, so a close that finishes after a reopen does not hide the
 * menu.
 */
package co.ralbelix.driver.presentation.components.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.R;

/**
 * The contact actions of a ride, one row per action: 0 close, 1 call Beat, 2 call the passenger,
 * 3 VoIP call to the passenger, 4 messages. A tap reports the action number to the listener.
 */
public class RideActionsMenu extends LinearLayout {

    /**
     * Milliseconds for both the opening and the closing animation.
     */
    private static final long ANIMATION_DURATION = 150;

    /**
     * Indexed by the action number passed to addButton, so this order must match the numbers that
     * listeners receive.
     */
    private static final int[] ACTION_LABELS = {
            R.string.closeKey,
            R.string.callUsKey,
            R.string.callPassengerKey,
            R.string.beatVoiceCallKey,
            R.string.rideActionMessagesKey
    };

    public interface Callbacks {
        void onButtonClicked(int action);
    }

    private Callbacks listener;
    /**
     * Holds the state asked for last, not whether an animation has finished.
     */
    private boolean opened;

    public RideActionsMenu(Context context) {
        super(context);
        init();
    }

    public RideActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RideActionsMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Hidden until animateOpen is called.
        setVisibility(GONE);
    }

    public void setListener(Callbacks listener) {
        this.listener = listener;
    }

    public void addButton(final int action) {
        TaxibeatTextView button = new TaxibeatTextView(getContext());
        int padding = ViewUtils.dpToPx(getResources(), 16);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(Gravity.CENTER);
        // The action must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException.
        button.setText(ACTION_LABELS[action]);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap made before setListener, or after the listener was cleared, is dropped.
                if (listener != null) {
                    listener.onButtonClicked(action);
                }
            }
        });
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isOpened() {
        return opened;
    }

    public void animateOpen() {
        opened = true;
        // Cancelling stops a running close; its end listener then sees opened as true and leaves
        // the menu visible.
        animate().cancel();
        setAlpha(0f);
        // While the menu has never been laid out its height can be 0, so 48dp is used as the slide
        // distance.
        setTranslationY(getHeight() > 0 ? getHeight() : ViewUtils.dpToPx(getResources(), 48));
        setVisibility(VISIBLE);
        // Clears the close listener, which the view's animator would otherwise keep and run at the
        // end of this opening.
        animate().alpha(1f).translationY(0f).setDuration(ANIMATION_DURATION).setListener(null).start();
    }

    public void animateClose() {
        opened = false;
        animate().cancel();
        animate().alpha(0f).translationY(getHeight()).setDuration(ANIMATION_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // onAnimationEnd also fires when animateOpen cancels the close, so the
                        // menu is hidden only if no open has come since.
                        if (!opened) {
                            setVisibility(GONE);
                        }
                    }
                }).start();
    }
}
