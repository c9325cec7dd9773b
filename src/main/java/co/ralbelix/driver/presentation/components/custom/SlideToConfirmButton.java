/*
 * Implements a slide-to-confirm control: the user drags a knob along a track, and releasing it at
 * the far end confirms while releasing anywhere else snaps it back. onTouch on the knob drives
 * everything, calling the OnInteractionListener's onStart, onComplete or onCancel and switching
 * between two visual states. At rest three arrow glyphs cycle their colors in a looping
 * AnimatorSet and the label is visible. While dragging, the loop is stopped, the arrows are
 * painted one solid color and the label fades out. reset restores the resting state, and the
 * attach and detach callbacks pause and resume the loop.
 */
package co.ralbelix.driver.presentation.components.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.driver.R;

public class SlideToConfirmButton extends FrameLayout implements  View.OnTouchListener {

    FrameLayout slideArea;
    LinearLayout contentContainer;
    TaxibeatTextView textView;
    FrameLayout button;
    TaxibeatTextView arrow1;
    TaxibeatTextView arrow2;
    TaxibeatTextView arrow3;
    private String text;
    /**
     * Offset from the finger's raw screen x to the knob's x, fixed at ACTION_DOWN so the knob
     * keeps its grip point while dragging.
     */
    private float dX;
    /**
     * True only while the latest move was clamped at the track's end; ACTION_UP reads it to choose
     * between confirming and cancelling.
     */
    private boolean reachedToEnd;
    private OnInteractionListener interactionListener;



    public SlideToConfirmButton(@NonNull Context context) {
        this(context, null, 0);
    }

    public SlideToConfirmButton(@NonNull Context context,
                                @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideToConfirmButton(@NonNull Context context,
                                @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.slide_button, this);
        slideArea           = findViewById(R.id.slideArea);
        textView            = findViewById(R.id.text);
        arrow1              = findViewById(R.id.arrow1);
        arrow2              = findViewById(R.id.arrow2);
        arrow3              = findViewById(R.id.arrow3);
        contentContainer    = findViewById(R.id.contentContainer);
        button              = findViewById(R.id.button);
        // Touches are taken on the knob only, so a drag that starts elsewhere on the track does
        // nothing.
        button.setOnTouchListener(this);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideToConfirmButton);
            // Index 0 is the first entry of R.styleable.SlideToConfirmButton; a missing attribute
            // yields null text.
            setText(typedArray.getString(0));
            typedArray.recycle();
        }
        // The loop starts at construction, before the view is attached.
        startArrowsAnimation();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (interactionListener != null) {
                    interactionListener.onStart();
                }
                // Example: knob at x 0 and finger at raw x 120 give dX -120, so a later move to
                // raw x 300 places the knob at 180.
                dX = view.getX() - event.getRawX();
                fadeOutContent(200);
                // Stopping the loop before highlightArrows matters: ending the set jumps each
                // arrow to its final animated color, which would otherwise overwrite the solid
                // highlight.
                stopArrowsAnimation();
                highlightArrows();
                // Returning true claims the gesture so the knob receives the following MOVE and UP
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                float displacement = event.getRawX() + dX;
                // Cleared on every move so sliding back off the end after touching it no longer
                // counts as confirmed.
                reachedToEnd = false;
                // The knob is kept between 0 and the track width minus its own width; with a 600
                // px track and a 100 px knob, a displacement of 530 is clamped to 500 and marks
                // the end as reached.
                if (displacement <= 0f) {
                    displacement = 0f;
                } else if ( displacement >= (slideArea.getMeasuredWidth() - view.getWidth())) {
                    displacement = slideArea.getMeasuredWidth() - view.getWidth();
                    reachedToEnd = true;
                }
                // A zero-duration animation places the knob at the clamped position at once.
                view.animate()
                        .x(displacement)
                        .setDuration(0)
                        .start();
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // On a confirmed release the knob stays at the end with the pressed look until
                // reset is called.
                if (reachedToEnd) {
                    if (interactionListener != null) {
                        interactionListener.onComplete();
                        reachedToEnd = false;
                    }
                } else {
                    if (interactionListener != null) {
                        interactionListener.onCancel();
                    }
                    // Releasing short of the end is treated as a cancel: the listener hears
                    // onCancel and the knob slides back over 200 ms.
                    reset(200);
                }
                return true;
            // A cancelled gesture, such as one a parent view intercepts, takes the same path as an
            // early release.
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (interactionListener != null) {
                    interactionListener.onCancel();
                }
                reset(200);
                return true;
            default:
                return false;
        }
    }

    /**
     * Slides the knob back to x 0 over the given milliseconds, restarts the arrow loop, which also
     * restores the resting background, and fades the label in over the same time.
     */
    public void reset(int duration) {
        button.animate()
                .x(0f)
                .setDuration(duration)
                .start();
        startArrowsAnimation();
        fadeInContent(duration);
    }

    private void startArrowsAnimation() {
        // Ending any previous set first, with its listeners removed, keeps an old loop from
        // restarting itself alongside the new one.
        stopArrowsAnimation();
        // Replaces the pressed background that highlightArrows sets.
        button.setBackgroundResource(R.drawable.slide_to_confirm_button);
        final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        // arrow1 anim - op20 normal state
        ValueAnimator arrow1Op20Object = ValueAnimator.ofObject(argbEvaluator,
                ContextCompat.getColor(getContext(), R.color.navy100_op20),
                ContextCompat.getColor(getContext(), R.color.navy100_op90));
        arrow1Op20Object.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                arrow1.setTextColor((Integer)animator.getAnimatedValue());
            }
        });
        arrow1Op20Object.setDuration(400);

        // arrow2 anim - op50 normal state
        ValueAnimator arrow2Op50Object = ValueAnimator.ofObject(argbEvaluator,
                ContextCompat.getColor(getContext(), R.color.navy100_op50),
                ContextCompat.getColor(getContext(), R.color.navy100_op20));
        arrow2Op50Object.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                arrow2.setTextColor((Integer)animator.getAnimatedValue());
            }
        });
        arrow2Op50Object.setDuration(400);


        // arrow3 anim - op90 normal state
        ValueAnimator arrow3Op90Object = ValueAnimator.ofObject(argbEvaluator,
                ContextCompat.getColor(getContext(), R.color.navy100_op90),
                ContextCompat.getColor(getContext(), R.color.navy100_op50));
        arrow3Op90Object.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                arrow3.setTextColor((Integer)animator.getAnimatedValue());
            }
        });
        arrow3Op90Object.setDuration(400);


        // arrow1 anim - op90 normal state
        ValueAnimator arrow1Op90Object = ValueAnimator.ofObject(argbEvaluator,
                ContextCompat.getColor(getContext(), R.color.navy100_op90),
                ContextCompat.getColor(getContext(), R.color.navy100_op50));
        arrow1Op90Object.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                arrow1.setTextColor((Integer)animator.getAnimatedValue());
            }
        });
        arrow1Op90Object.setDuration(400);

        // arrow2 anim - op20 normal state
        ValueAnimator arrow2Op20Object = ValueAnimator.ofObject(argbEvaluator,
                ContextCompat.getColor(getContext(), R.color.navy100_op20),
                ContextCompat.getColor(getContext(), R.color.navy100_op90));
        arrow2Op20Object.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                arrow2.setTextColor((Integer)animator.getAnimatedValue());
            }
        });
        arrow2Op20Object.setDuration(400);


        // arrow3 anim - op50 normal state
        ValueAnimator arrow3Op50Object = ValueAnimator.ofObject(argbEvaluator,
                ContextCompat.getColor(getContext(), R.color.navy100_op50),
                ContextCompat.getColor(getContext(), R.color.navy100_op20));
        arrow3Op50Object.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                arrow3.setTextColor((Integer)animator.getAnimatedValue());
            }
        });
        arrow3Op50Object.setDuration(400);


        // arrow1 anim - op50 normal state
        ValueAnimator arrow1Op50Object = ValueAnimator.ofObject(argbEvaluator,
                ContextCompat.getColor(getContext(), R.color.navy100_op50),
                ContextCompat.getColor(getContext(), R.color.navy100_op20));
        arrow1Op50Object.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                arrow1.setTextColor((Integer)animator.getAnimatedValue());
            }
        });
        arrow1Op50Object.setDuration(400);

        // arrow2 anim - op90 normal state
        ValueAnimator arrow2Op90Object = ValueAnimator.ofObject(argbEvaluator,
                ContextCompat.getColor(getContext(), R.color.navy100_op90),
                ContextCompat.getColor(getContext(), R.color.navy100_op50));
        arrow2Op90Object.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                arrow2.setTextColor((Integer)animator.getAnimatedValue());
            }
        });
        arrow2Op90Object.setDuration(400);

        // arrow3 anim - op20 normal state
        ValueAnimator arrow3Op20Object = ValueAnimator.ofObject(argbEvaluator,
                ContextCompat.getColor(getContext(), R.color.navy100_op20),
                ContextCompat.getColor(getContext(), R.color.navy100_op90));
        arrow3Op20Object.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                arrow3.setTextColor((Integer)animator.getAnimatedValue());
            }
        });
        arrow3Op20Object.setDuration(400);

        // Each phase lasts 400 ms and runs one animator per arrow together; the
        // play(...).before(...) links on arrow1's animators chain phase one to two and two to
        // three, so one pass takes 1200 ms. Across the phases the navy100_op90 color moves from
        // arrow3 to arrow1 to arrow2 and back to arrow3, and each arrow ends on the color it
        // started with.
        arrowAnimationSet = new AnimatorSet();
        arrowAnimationSet.playTogether(arrow1Op20Object,arrow2Op50Object,arrow3Op90Object);
        arrowAnimationSet.play(arrow1Op20Object).before(arrow1Op90Object);
        arrowAnimationSet.playTogether(arrow1Op90Object,arrow2Op20Object,arrow3Op50Object);
        arrowAnimationSet.play(arrow1Op90Object).before(arrow1Op50Object);
        arrowAnimationSet.playTogether(arrow1Op50Object,arrow2Op90Object,arrow3Op20Object);
        // Restarting on end makes the set loop with no limit; stopArrowsAnimation removes this
        // listener before ending the set so that ending it does not start it again.
        arrowAnimationSet.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                arrowAnimationSet.start();
            }
        });
        arrowAnimationSet.start();
    }

    private AnimatorSet arrowAnimationSet;
    private boolean restartArrowsOnAttach;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is set only in onDetachedFromWindow and only if the loop was running then, so a
        // loop stopped for a drag or a confirmed slide is not restarted by reattaching.
        if (restartArrowsOnAttach) {
            restartArrowsOnAttach = false;
            startArrowsAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the looping set while detached and remembers to resume it on the next attach.
        restartArrowsOnAttach = arrowAnimationSet != null && arrowAnimationSet.isStarted();
        stopArrowsAnimation();
        super.onDetachedFromWindow();
    }

    private void stopArrowsAnimation() {
        if(arrowAnimationSet != null){
            // Listeners go first because end() on the set fires onAnimationEnd, which would
            // otherwise start the loop again at once.
            arrowAnimationSet.removeAllListeners();
            arrowAnimationSet.end();
            // Each child animator is also stripped of its listeners and ended.
            removeChildAnimatorsListener();
        }
    }

    private void removeChildAnimatorsListener() {
        try {
            java.util.ArrayList<Animator> childAnimations = arrowAnimationSet.getChildAnimations();
            for (Animator animator: childAnimations)
            {
                animator.removeAllListeners();
                animator.end();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the label container to fully transparent over the given milliseconds; fadeInContent
     * below returns it to fully opaque.
     */
    private void fadeOutContent(int duration) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(contentContainer, View.ALPHA, 0f);
        alpha.setDuration(duration);
        alpha.start();
    }

    private void fadeInContent(int duration) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(contentContainer, View.ALPHA, 1f);
        alpha.setDuration(duration);
        alpha.start();
    }

    /**
     * Pressed look: swaps in the pressed knob background and paints all three arrows navy100 in
     * place of the looping colors.
     */
    private void highlightArrows() {
        button.setBackgroundResource(R.drawable.slide_to_confirm_button_pressed);
        arrow2.setTextColor(ContextCompat.getColor(getContext(), R.color.navy100));
        arrow3.setTextColor(ContextCompat.getColor(getContext(), R.color.navy100));
        arrow1.setTextColor(ContextCompat.getColor(getContext(), R.color.navy100));
    }

    public String getText() {
        return text;
    }

    /**
     * Keeps the field and the label in step; a null value clears the label.
     */
    public void setText(String text) {
        this.text = text;
        textView.setText(text);
    }

    public OnInteractionListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(OnInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * onStart fires on each ACTION_DOWN, then one of onComplete or onCancel fires on release or
     * cancel.
     */
    public interface OnInteractionListener {
        void onStart();
        void onComplete();
        void onCancel();
    }

}
