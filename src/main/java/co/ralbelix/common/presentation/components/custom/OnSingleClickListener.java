package co.ralbelix.common.presentation.components.custom;

import android.view.View;

import timber.log.Timber;

/**
 * A class, that can be used as an OnClickListener on any view (e.g. a Button).
 * It cares about delayed allowance to click again it can be omitted or adjusted
 * by calling constructor with parameter.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long MIN_DELAY_MS = 500;
    private long mLastClickTime;
    private long delay;

    /**
     * Uses the default delay of {@link #MIN_DELAY_MS} between taps.
     */
    public OnSingleClickListener() {
        this.delay = MIN_DELAY_MS;
    }

    /**
     * @param delay is required after each tap.
     *              Equals 0 if not to take care about delay.
     */
    public OnSingleClickListener(long delay) {
        this.delay = delay;
    }


    /**
     * The last-click time is updated even for ignored taps, so steady tapping faster than the
     * delay keeps every tap blocked.
     */
    @Override
    public void onClick(View v) {
        long currentTimeInMillis = System.currentTimeMillis();
        // With delay 0 no tap is ever ignored; a backwards clock change gives a negative
        // difference and lets the tap through.
        if (currentTimeInMillis - mLastClickTime < delay) {
            Timber.i("onClick Clicked too quickly: ignored");
        } else {
            onSingleClick(v);
        }
        mLastClickTime = currentTimeInMillis;
    }

    public abstract void onSingleClick(View view);

    /**
     * Wraps any listener with the default 500 ms debounce.
     */
    public static View.OnClickListener wrap(final View.OnClickListener onClickListener) {
        return new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onClickListener.onClick(view);
            }
        };
    }
}
