/*
 * Animates a TextView's text size between two sizes given at construction, instead of sizes read
 * from the views. Both capture methods store those fixed sizes under one private key, and
 * createAnimator reads them back and builds a ValueAnimator that sets the pixel text size on every
 * frame.
 */
package co.ralbelix.common.presentation.components.custom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;

public class TextSizeTransition extends Transition {

    /**
     * Namespaced key so this value does not clash with other entries in the shared values map.
     */
    private static final String PROPERTY_TEXTSIZE = "gr.androiddev.taxibeat:TextSizeTransition:textSize";

    /**
     * Used as pixel sizes, since the animator applies them with COMPLEX_UNIT_PX.
     */
    private float startTextSize;
    private float endTextSize;

    public TextSizeTransition(float startTextSize, float endTextSize) {
        this.startTextSize = startTextSize;
        this.endTextSize = endTextSize;
    }

    @Override
    public void captureStartValues(@NonNull TransitionValues transitionValues) {
        transitionValues.values.put(PROPERTY_TEXTSIZE, startTextSize);
    }

    @Override
    public void captureEndValues(@NonNull TransitionValues transitionValues) {
        transitionValues.values.put(PROPERTY_TEXTSIZE, endTextSize);
    }

    @Nullable
    @Override
    public Animator createAnimator(@NonNull ViewGroup sceneRoot, @Nullable TransitionValues startValues, @Nullable TransitionValues endValues) {
        // No animation when the view is missing from either scene.
        if (startValues == null || endValues == null) {
            return null;
        }

        if (!(endValues.view instanceof TextView)) {
            return null;
        }
        final TextView view = (TextView) endValues.view;

        // Unboxes the Float stored by the capture methods under this key.
        float startTextSize = (float) startValues.values.get(PROPERTY_TEXTSIZE);
        float endTextSize = (float) endValues.values.get(PROPERTY_TEXTSIZE);

        // Equal sizes give no animator, since there is nothing to change.
        if (startTextSize == endTextSize) {
            return null;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startTextSize, endTextSize);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedValue() == null) {
                    return;
                }

                float value = (float) animation.getAnimatedValue();
                // Pixel unit matches the stored sizes; from 14 to 28 at animated fraction 0.5 this
                // sets 21 px.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
            }
        });

        return valueAnimator;
    }

    /**
     * Reads the view's current size in pixels, unlike the capture methods above, which store the
     * constructor's sizes; the cast assumes the view is a TextView.
     */
    private void captureValues(TransitionValues transitionValues) {
        TextView view = (TextView) transitionValues.view;
        transitionValues.values.put(PROPERTY_TEXTSIZE, view.getTextSize());
    }
}
