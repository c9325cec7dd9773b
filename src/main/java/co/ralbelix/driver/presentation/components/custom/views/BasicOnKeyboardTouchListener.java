/*
 * Turns touches on keypad keys into synthetic KeyEvents for a CustomKeyDispatcher, and acts when
 * the finger lifts rather than when it lands. A press posts a Handler callback that reschedules
 * itself, and any later action cancels it. The lift then runs matchUp, which debounces by time and
 * key id and builds the event. The debounce state belongs to the instance and is shared by every
 * view the listener is attached to, so a tap on one key is compared with the previous tap on
 * another.
 */
package co.ralbelix.driver.presentation.components.custom.views;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import co.ralbelix.driver.R;

public class BasicOnKeyboardTouchListener implements View.OnTouchListener {


    /**
     * The no-argument Handler binds to the Looper of the thread that builds it, so the listener
     * must be built on a thread that has one, normally the main thread.
     */
    final Handler handel=new Handler();
    private CustomKeyDispatcher keyDispatcher;
    private long lastClickedTs=0;
    private int lastClickedId=0;
    private static final long THRESHOLD_ANY_DIGIT = 200;
    /**
     * Minimum gap in milliseconds since the last accepted tap: 200 for a different key, 600 for
     * the same key.
     */
    private static final long THRESHOLD_SAME_DIGIT = 3*THRESHOLD_ANY_DIGIT;

    public BasicOnKeyboardTouchListener(CustomKeyDispatcher keyDispatcher)
    {
        super();
        this.keyDispatcher = keyDispatcher;
    }

    View viewForHandler;

    /**
     * Only reposts itself every 200 ms; once posted it repeats until onTouch removes it.
     */
    Runnable run=new Runnable() {

        @Override
        public void run() {
            handel.postDelayed(run, 200);

        }
    };

    /**
     * Always returns false, so the view's own touch handling still runs after this one.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean intercept = false;

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                viewForHandler = view;
                handel.postDelayed(run, 200);

                break;
            }

            // Only a lift dispatches anything, and the repeating callback is stopped before
            // matchUp runs.
            case MotionEvent.ACTION_UP: {
                handel.removeCallbacks(run);
                matchUp(view);

                break;
            }


            default: {
                // Moves, cancels and other actions stop the repeat without dispatching, so a
                // cancelled touch types nothing.
                handel.removeCallbacks(run);
            }
        }

        return  intercept;

    }

    public void matchUp(View view) {

        // Delete and tolls bypass the debounce and clear its state, so the next digit is accepted
        // at once even if it repeats the previous one.
        if(view.getId() == R.id.delete || view.getId() == R.id.delete_t || view.getId() == R.id.tolls) {
           lastClickedTs = 0;
           lastClickedId = 0;
        } else {
            // On the first tap lastClickedTs is 0, so dt is huge and the tap passes. Example: 5 is
            // accepted at t=1000; 5 again at t=1400 gives dt 400 < 600 and is dropped, while 6 at
            // t=1400 passes since 400 >= 200.
            long dt = System.currentTimeMillis() - lastClickedTs;

            if(lastClickedId == view.getId()) {
                if(dt < THRESHOLD_SAME_DIGIT)
                    return;
            } else {
                if(dt < THRESHOLD_ANY_DIGIT)
                    return;
            }

            // Only accepted taps move the reference point, so a dropped tap does not extend the
            // wait.
            lastClickedTs = System.currentTimeMillis();
            lastClickedId = view.getId();
        }

        KeyEvent event;
        switch (view.getId()) {
            case R.id.one:
                event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);
                keyDispatcher.customDispatch(event);
                break;

            case R.id.two:
                event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
                keyDispatcher.customDispatch(event);
                break;

            case R.id.three:
                event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
                keyDispatcher.customDispatch(event);
                break;

            case R.id.four:
                event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
                keyDispatcher.customDispatch(event);
                break;

            case R.id.five:
                event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
                keyDispatcher.customDispatch(event);
                break;

            case R.id.six:
                event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
                keyDispatcher.customDispatch(event);
                break;

            case R.id.seven:
                event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
                keyDispatcher.customDispatch(event);
                break;

            case R.id.eight:
                event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
                keyDispatcher.customDispatch(event);
                break;

            case R.id.nine:
                event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);
                keyDispatcher.customDispatch(event);
                break;

            case R.id.zero_t:
            case R.id.zero:
                event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
                keyDispatcher.customDispatch(event);
                break;

            case R.id.tolls:
                event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_T);
                keyDispatcher.customDispatch(event);
                break;

            // Delete alone is sent as ACTION_DOWN with KEYCODE_D, which
            // CustomPriceView.customDispatch handles in its ACTION_DOWN branch. Ids with no case
            // here send nothing but still update the debounce state.
            case R.id.delete_t:
            case R.id.delete:
                event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_D);
                keyDispatcher.customDispatch(event);
                break;
        }
    }
}
