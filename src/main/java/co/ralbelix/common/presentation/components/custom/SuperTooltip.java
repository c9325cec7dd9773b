/*
 * Shows a tooltip in a full-screen transparent dialog, with an arrow that points at an anchor view
 * elsewhere on screen. The Builder gathers settings in dp and resource colors, and the constructor
 * turns the sizes into pixels before it calls initViews. initViews binds the layout, applies every
 * style setter and then calls setPositionOnView. setPositionOnView places an invisible target
 * placeholder over the anchor's screen position, attaches the tooltip to it with ConstraintSet
 * rules and starts the entry animation. Dismissal runs in two passes: a fade-out first, then the
 * real Dialog dismiss once closeAnimationCompleted is set.
 */
package co.ralbelix.common.presentation.components.custom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.R;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.FutureTask;
import co.ralbelix.common.presentation.utils.ViewUtils;

public class SuperTooltip extends Dialog implements View.OnClickListener {

    /**
     * Kept as its own field because dispatchTouchEvent casts it to Activity when forwarding
     * touches.
     */
    private Context context;
    private ConstraintLayout mainContainer;
    private LinearLayout tooltip;
    private LinearLayout contentContainer;
    private TaxibeatTextView textView;
    private TaxibeatTextView subTextView;

    private View topArrow;
    private View leftArrow;
    private View rightArrow;
    private View bottomArrow;
    /**
     * Placeholder inside this dialog's layout, moved and sized in setPositionOnView to cover the
     * real anchor so the tooltip can be constrained to it.
     */
    private View target; // anchor view

    /**
     * The real anchor view in the calling screen. Only its screen location and measured size are
     * read, so it should already be laid out when the dialog is built.
     */
    private View targetView;
    private TooltipPosition tooltipPosition;
    private TooltipGravity tooltipGravity;
    private String text;
    private String subText;
    /**
     * All margin fields hold pixels here; the Builder collects them in dp and the constructor
     * converts them.
     */
    private int tooltipMarginLeft;
    private int tooltipMarginTop;
    private int tooltipMarginRight;
    private int tooltipMarginBottom;
    /**
     * A zero arrow margin along the tooltip's long axis is replaced in setPositionOnView by the
     * super_tooltip_radius dimension.
     */
    private int arrowMarginLeft;
    private int arrowMarginTop;
    private int arrowMarginRight;
    private int arrowMarginBottom;
    private int backgroundColor;
    private int textColor;
    private int subTextColor;
    private float backgroundAlpha;
    private String contentDescription;
    private String textContentDescription;
    private boolean dispatchTouchEvents;
    private long autoDismiss;
    /**
     * Starts as the caller's offset in pixels; setPositionOnView then adds or subtracts a further
     * 8dp depending on the position.
     */
    private int translationX;
    private int translationY;
    /**
     * Already in pixels once the constructor runs, which is why setTextSize uses COMPLEX_UNIT_PX.
     */
    private int textSize;
    private Typeface textTypeface;
    /**
     * Stays false until the fade-out ends. dismiss() checks it to decide between starting the fade
     * and really closing the window.
     */
    private boolean closeAnimationCompleted;

    /**
     * All work happens in the constructor, including layout, positioning and the start of the
     * entry animation and auto-dismiss timer, so build() returns a dialog that is already
     * configured before show() is called.
     */
    public SuperTooltip(Builder builder) {
        super(builder.context, R.style.Beat);

        this.context = builder.context;
        this.targetView = builder.targetView;
        this.tooltipPosition = builder.tooltipPosition;
        this.tooltipGravity = builder.tooltipGravity;
        this.text = builder.text;
        this.subText = builder.subText;
        // For example, marginLeft(16f) becomes 16dp in pixels here; with the default of 0, the
        // margin stays 0.
        this.tooltipMarginLeft = ViewUtils.dpToPx(context.getResources(), builder.tooltipMarginLeft);
        this.tooltipMarginTop = ViewUtils.dpToPx(context.getResources(), builder.tooltipMarginTop);
        this.tooltipMarginRight = ViewUtils.dpToPx(context.getResources(), builder.tooltipMarginRight);
        this.tooltipMarginBottom = ViewUtils.dpToPx(context.getResources(), builder.tooltipMarginBottom);
        this.arrowMarginLeft = ViewUtils.dpToPx(context.getResources(), builder.arrowMarginLeft);
        this.arrowMarginTop = ViewUtils.dpToPx(context.getResources(), builder.arrowMarginTop);
        this.arrowMarginRight = ViewUtils.dpToPx(context.getResources(), builder.arrowMarginRight);
        this.arrowMarginBottom = ViewUtils.dpToPx(context.getResources(), builder.arrowMarginBottom);
        this.backgroundColor = builder.backgroundColor;
        this.textColor = builder.textColor;
        this.subTextColor = builder.subTextColor;
        this.backgroundAlpha = builder.backgroundAlpha;
        this.contentDescription = builder.contentDescription;
        this.textContentDescription = builder.textContentDescription;
        this.dispatchTouchEvents = builder.dispatchTouchEvents;
        this.autoDismiss = builder.autoDismiss;
        this.translationX = ViewUtils.dpToPx(context.getResources(), builder.translationX);
        this.translationY = ViewUtils.dpToPx(context.getResources(), builder.translationY);
        // The size is converted like a length and not like scaled text, so it follows screen
        // density but not the user's font scale.
        this.textSize = ViewUtils.dpToPx(context.getResources(), builder.textSize);
        this.textTypeface = builder.textTypeface;

        // Must run after every field above is set, since initViews reads them through the setters.
        initViews();
    }

    /**
     * The window is made full-screen, transparent and undimmed, so the tooltip can be placed
     * anywhere using screen coordinates while the screen behind stays visible.
     */
    private void initViews() {
        final WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(wlp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setContentView(R.layout.super_tooltip);

        mainContainer = findViewById(R.id.mainContainer);
        // mainContainer fills the whole window, so a tap that it receives dismisses the tooltip.
        mainContainer.setOnClickListener(this);
        tooltip = findViewById(R.id.tooltip);
        contentContainer = findViewById(R.id.contentContainer);
        textView = findViewById(R.id.textView);
        subTextView = findViewById(R.id.subTextView);
        topArrow = findViewById(R.id.topArrow);
        leftArrow = findViewById(R.id.leftArrow);
        rightArrow = findViewById(R.id.rightArrow);
        bottomArrow = findViewById(R.id.bottomArrow);
        target = findViewById(R.id.target);

        // The setters run only after all findViewById calls, since each one writes to the bound
        // views.
        setContentDescription(contentDescription);
        setTextContentDescription(textContentDescription);
        // Starts the auto-dismiss countdown here during construction, not when show() is called.
        setAutoDismiss(autoDismiss);
        setBackgroundAlpha(backgroundAlpha);
        setBackgroundColor(backgroundColor);
        setTextColor(textColor);
        setTextSize(textSize);
        setSubTextColor(subTextColor);
        setText(text);
        setSubText(subText);
        setTextTypeface(textTypeface);
        // Runs last because it reads measured margins and layout params set up above and then
        // starts the entry animation.
        setPositionOnView();
    }

    /**
     * The first call only starts the fade-out. When the fade ends, its listener sets
     * closeAnimationCompleted and calls dismiss() again, and that second call reaches
     * super.dismiss().
     */
    @Override
    public void dismiss() {
        if (closeAnimationCompleted)
            super.dismiss();
        else
            dismissAnimation();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mainContainer.getId()) {
            dismiss();
        }
    }

    /**
     * When enabled, each touch is also handed to the owning Activity, so the screen underneath
     * keeps reacting while the tooltip is shown. This requires the Builder's context to be an
     * Activity, or the cast throws ClassCastException. The dialog still handles the event itself
     * afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent motionEvent) {
        if (dispatchTouchEvents) {
            ((Activity) context).dispatchTouchEvent(motionEvent);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Lays out the tooltip in three steps: it styles the one visible arrow, moves the target
     * placeholder over the anchor, and then constrains the tooltip to that placeholder. Both
     * tooltipPosition and tooltipGravity must be set on the Builder, since a switch on a null enum
     * throws NullPointerException.
     */
    private void setPositionOnView() {
        View arrow = null;

        // The arrow sits on the side facing the anchor, which is the side opposite the tooltip's
        // position. For example, a tooltip placed left of the anchor shows its right arrow.
        switch (tooltipPosition) {
            case left:
                arrow = rightArrow;
                rightArrow.setVisibility(View.VISIBLE);
                break;

            case top:
                arrow = bottomArrow;
                bottomArrow.setVisibility(View.VISIBLE);
                break;

            case right:
                arrow = leftArrow;
                leftArrow.setVisibility(View.VISIBLE);
                break;

            case bottom:
                arrow = topArrow;
                topArrow.setVisibility(View.VISIBLE);
                break;
        }

        if (arrow != null) {
            // Only the margins along the edge the arrow runs on get defaults, which keeps the
            // arrow clear of the rounded corners. Margins on the other axis stay as given.
            if (tooltipPosition == TooltipPosition.bottom || tooltipPosition == TooltipPosition.top) {
                if (arrowMarginLeft == 0) {
                    arrowMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.super_tooltip_radius);
                }
                if (arrowMarginRight == 0) {
                    arrowMarginRight = context.getResources().getDimensionPixelSize(R.dimen.super_tooltip_radius);
                }
            } else {
                if (arrowMarginTop == 0) {
                    arrowMarginTop = context.getResources().getDimensionPixelSize(R.dimen.super_tooltip_radius);
                }
                if (arrowMarginBottom == 0) {
                    arrowMarginBottom = context.getResources().getDimensionPixelSize(R.dimen.super_tooltip_radius);
                }
            }

            LinearLayout.LayoutParams arrowLayoutParams = (LinearLayout.LayoutParams) arrow.getLayoutParams();
            arrowLayoutParams.setMargins(arrowMarginLeft, arrowMarginTop, arrowMarginRight, arrowMarginBottom);
            arrow.setLayoutParams(arrowLayoutParams);

            // The layout params are read again after the margin update. The arrow's gravity inside
            // the tooltip's LinearLayout then slides it toward the start, middle or end of its
            // edge.
            LinearLayout.LayoutParams arrowGravityLayoutParams = (LinearLayout.LayoutParams) arrow.getLayoutParams();
            if (tooltipPosition == TooltipPosition.top || tooltipPosition == TooltipPosition.bottom) {
                switch (tooltipGravity) {
                    case start:
                        arrowGravityLayoutParams.gravity = Gravity.LEFT;
                        break;
                    case middle:
                        arrowGravityLayoutParams.gravity = Gravity.CENTER;
                        break;
                    case end:
                        arrowGravityLayoutParams.gravity = Gravity.RIGHT;
                        break;
                }
            } else {
                switch (tooltipGravity) {
                    case start:
                        arrowGravityLayoutParams.gravity = Gravity.TOP;
                        break;
                    case middle:
                        arrowGravityLayoutParams.gravity = Gravity.CENTER;
                        break;
                    case end:
                        arrowGravityLayoutParams.gravity = Gravity.BOTTOM;
                        break;
                }
            }
            arrow.setLayoutParams(arrowGravityLayoutParams);

        }

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tooltip.getLayoutParams();
        marginLayoutParams.setMargins(tooltipMarginLeft, tooltipMarginTop, tooltipMarginRight, tooltipMarginBottom);
        tooltip.setLayoutParams(marginLayoutParams);

        // Moves the placeholder 8dp toward the tooltip. For position left with translationX 0 on a
        // 2x-density screen, if dpToPx scales by density, translationX becomes 16, so the
        // placeholder sits 16px right of the anchor's left edge.
        switch (tooltipPosition) {
            case left:
                translationX += ViewUtils.dpToPx(context.getResources(), 8f);
                break;

            case top:
                translationY += ViewUtils.dpToPx(context.getResources(), 8f);
                break;

            case right:
                translationX -= ViewUtils.dpToPx(context.getResources(), 8f);
                break;

            case bottom:
                translationY -= ViewUtils.dpToPx(context.getResources(), 8f);
                break;
        }

        // The placeholder gets the anchor's screen position as its left and top margins. This only
        // lines up if mainContainer's origin matches the screen origin, which the full-screen
        // window set up in initViews is meant to provide.
        ViewGroup.MarginLayoutParams targetLayoutParams = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        int targetX = ViewUtils.getLocationOnScreen(targetView)[0];
        int targetY = ViewUtils.getLocationOnScreen(targetView)[1];

        targetLayoutParams.setMargins(
                targetX + translationX,
                targetY + translationY,
                0,
                0);
        // Uses the measured size, which is 0 for a view that has not been measured. In that case
        // the placeholder collapses to a point at the anchor's top-left corner.
        targetLayoutParams.width = targetView.getMeasuredWidth();
        targetLayoutParams.height = targetView.getMeasuredHeight();

        target.setLayoutParams(targetLayoutParams);

        ConstraintSet set = new ConstraintSet();
        set.clone(mainContainer);
        // A width of 0 means match constraints, so the tooltip stretches between whichever left
        // and right anchors are connected below.
        set.constrainWidth(tooltip.getId(), 0);
        set.constrainHeight(tooltip.getId(), ConstraintSet.WRAP_CONTENT);

        // The main connections put the tooltip on the chosen side of the placeholder. For left and
        // right the tooltip fills the space between the placeholder and the parent edge. For top
        // and bottom only the vertical edge is set here, and the gravity switch supplies the
        // horizontal edges.
        if (tooltipPosition == TooltipPosition.left) {
            set.connect(tooltip.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
            set.connect(tooltip.getId(), ConstraintSet.RIGHT, target.getId(), ConstraintSet.LEFT, 0);
        } else if (tooltipPosition == TooltipPosition.top){
            set.connect(tooltip.getId(), ConstraintSet.BOTTOM, target.getId(), ConstraintSet.TOP, 0);
        } else  if (tooltipPosition == TooltipPosition.right){
            set.connect(tooltip.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
            set.connect(tooltip.getId(), ConstraintSet.LEFT, target.getId(), ConstraintSet.RIGHT, 0);
        } else if (tooltipPosition == TooltipPosition.bottom){
            set.connect(tooltip.getId(), ConstraintSet.TOP, target.getId(), ConstraintSet.BOTTOM, 0);
        }

        // For top or bottom, gravity start spans from the anchor's left edge to the screen's right
        // edge, middle spans the full parent width, and end spans from the screen's left edge to
        // the anchor's right edge. setGravity then aligns the content inside that span the same
        // way.
        if (tooltipPosition == TooltipPosition.top || tooltipPosition == TooltipPosition.bottom) {
            switch (tooltipGravity) {
                case start:
                    set.connect(tooltip.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
                    set.connect(tooltip.getId(), ConstraintSet.LEFT, target.getId(), ConstraintSet.LEFT, 0);
                    tooltip.setGravity(Gravity.LEFT);
                    break;
                case middle:
                    set.connect(tooltip.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
                    set.connect(tooltip.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
                    tooltip.setGravity(Gravity.CENTER);
                    break;
                case end:
                    set.connect(tooltip.getId(), ConstraintSet.RIGHT, target.getId(), ConstraintSet.RIGHT, 0);
                    set.connect(tooltip.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
                    tooltip.setGravity(Gravity.RIGHT);
                    break;
            }
        } else {
            // For left or right, gravity aligns the tooltip's top edge, its bottom edge, or both,
            // with the anchor. Connecting both edges centers the tooltip vertically on the anchor.
            switch (tooltipGravity) {
                case start:
                    set.connect(tooltip.getId(), ConstraintSet.TOP, target.getId(), ConstraintSet.TOP, 0);
                    break;
                case middle:
                    set.connect(tooltip.getId(), ConstraintSet.TOP, target.getId(), ConstraintSet.TOP, 0);
                    set.connect(tooltip.getId(), ConstraintSet.BOTTOM, target.getId(), ConstraintSet.BOTTOM, 0);
                    break;
                case end:
                    set.connect(tooltip.getId(), ConstraintSet.BOTTOM, target.getId(), ConstraintSet.BOTTOM, 0);
                    break;
            }
            // Content is pushed toward the anchor: to the right when the tooltip is on the left,
            // and to the left otherwise.
            if (tooltipPosition == TooltipPosition.left) {
                tooltip.setGravity(Gravity.RIGHT);
            } else {
                tooltip.setGravity(Gravity.LEFT);
            }
        }

        set.applyTo(mainContainer);

        showAnimation();
    }

    /**
     * Slides the tooltip 100px toward the anchor while fading it in over 200ms.
     * OvershootInterpolator makes it pass its final spot slightly and settle back. For example, a
     * left-positioned tooltip starts 100px further left and ends at translation 0.
     */
    private void showAnimation() {
        ObjectAnimator translationAnimator = new ObjectAnimator();

        switch (tooltipPosition) {
            case left:
                translationAnimator = ObjectAnimator.ofFloat(tooltip, "translationX", -100, 0);
                break;
            case top:
                translationAnimator = ObjectAnimator.ofFloat(tooltip, "translationY", -100, 0);
                break;
            case right:
                translationAnimator = ObjectAnimator.ofFloat(tooltip, "translationX", 100, 0);
                break;
            case bottom:
                translationAnimator = ObjectAnimator.ofFloat(tooltip, "translationY", 100, 0);
                break;
        }

        translationAnimator.setInterpolator(new OvershootInterpolator());
        translationAnimator.setDuration(200);

        // Alpha starts at 0, so the tooltip is invisible until the animation runs.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(tooltip, "alpha", 0, 1f);
        alphaAnimator.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationAnimator).with(alphaAnimator);
        animatorSet.start();
    }

    /**
     * Fades the tooltip from its current alpha to 0 over 100ms. Only onAnimationEnd does any work,
     * and it completes the second pass of dismiss(). The window itself stays open until that
     * callback runs.
     */
    private void dismissAnimation() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(tooltip, "alpha", 0);
        alphaAnimator.setDuration(100);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alphaAnimator);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                closeAnimationCompleted = true;
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }


    public void setTextTypeface(Typeface typeface) {
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * The value is treated as pixels even though the parameter is named dp, because the
     * constructor has already converted it. A value of 0 keeps the size set in the layout.
     */
    public void setTextSize(int dp) {
        if (dp != 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp);
        }
    }

    /**
     * Applied to the whole content container, separately from the main text's own description.
     */
    public void setContentDescription(String contentDescription) {
        contentContainer.setContentDescription(contentDescription);
    }

    public void setTextContentDescription(String contentDescription) {
        textView.setContentDescription(contentDescription);
    }

    public void setTextColor(@ColorInt int textColor) {
        textView.setTextColor(textColor);
    }

    public void setSubTextColor(@ColorInt int textColor) {
        subTextView.setTextColor(textColor);
    }

    /**
     * MULTIPLY filters all four arrows, including the hidden ones, plus the content background, so
     * whichever arrow shows matches the body. The on-screen color is the product of this color and
     * each drawable's own color.
     */
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        topArrow.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
        leftArrow.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
        rightArrow.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
        bottomArrow.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
        contentContainer.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Scales 0–1 to the 0–255 drawable range, truncating. The default 0.95 gives (int) 242.25 =
     * 242. Only the backgrounds change, not the text.
     */
    public void setBackgroundAlpha(@FloatRange(from = 0, to = 1) float backgroundAlpha) {
        int alpha = (int) (backgroundAlpha * 255);
        leftArrow.getBackground().setAlpha(alpha);
        topArrow.getBackground().setAlpha(alpha);
        rightArrow.getBackground().setAlpha(alpha);
        bottomArrow.getBackground().setAlpha(alpha);
        contentContainer.getBackground().setAlpha(alpha);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * A null or empty string leaves the sub-text view as the layout defines it. This method can
     * make it visible but never hides it.
     */
    public void setSubText(String text) {
        if (text != null && !text.equals("")) {
            subTextView.setVisibility(View.VISIBLE);
            subTextView.setText(text);
        }
    }

    /**
     * A delay of 0 turns auto-dismiss off. Any other value schedules dismiss(), which runs through
     * the fade-out like a tap does. The delay is passed straight to FutureTask.start.
     */
    public void setAutoDismiss(long autoDismiss) {
        if (autoDismiss != 0) {
            FutureTask futureTask = new FutureTask(new FutureTask.OnTaskRunListener() {
                @Override
                public void onTaskRun() {
                    dismiss();
                }
            });
            futureTask.start(autoDismiss);
        }
    }

    /**
     * The side of the anchor where the tooltip appears. The arrow is drawn on the opposite side.
     */
    public enum TooltipPosition {
        left, top, right, bottom
    }

    /**
     * Alignment along the edge the tooltip shares with the anchor. Start and end mean left/right
     * for top and bottom positions, and top/bottom for left and right positions.
     */
    public enum TooltipGravity {
        start, middle, end
    }

    /**
     * Collects settings in dp and raw values. Position and gravity have no defaults and must be
     * set, while fields that are never set stay 0, null or false.
     */
    public static class Builder {

        private Context context;
        private View targetView;
        private TooltipPosition tooltipPosition;
        private TooltipGravity tooltipGravity;
        private String text;
        private String subText;
        /**
         * These margins are in dp and become pixels in the SuperTooltip constructor.
         */
        private float tooltipMarginLeft, tooltipMarginTop,
                tooltipMarginRight, tooltipMarginBottom;
        private float arrowMarginLeft, arrowMarginTop,
                arrowMarginRight, arrowMarginBottom;
        private int backgroundColor;
        private int textColor;
        private int subTextColor;
        private float backgroundAlpha;
        private String contentDescription;
        private String textContentDescription;
        private boolean dispatchTouchEvents;
        private long autoDismiss;
        private int translationX;
        private int translationY;
        private int textSize;
        private Typeface textTypeface;

        /**
         * Sets default alpha and colors from resources. Every other option starts at zero or null,
         * which later means no auto-dismiss, default arrow margins and the layout's text size.
         */
        public Builder(Context context, View targetView) {
            this.context = context;
            this.targetView = targetView;

            this.backgroundAlpha = 0.95f;
            this.backgroundColor = ContextCompat.getColor(context, R.color.mint100);
            this.textColor = ContextCompat.getColor(context, R.color.navy100);
            this.subTextColor = ContextCompat.getColor(context, R.color.navy25);
        }

        public Builder position(TooltipPosition tooltipPosition) {
            this.tooltipPosition = tooltipPosition;
            return this;
        }

        public Builder gravity(TooltipGravity tooltipGravity) {
            this.tooltipGravity = tooltipGravity;
            return this;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder subText(String text) {
            this.subText = text;
            return this;
        }

        public Builder marginLeft(float tooltipMarginLeft) {
            this.tooltipMarginLeft = tooltipMarginLeft;
            return this;
        }

        public Builder marginTop(float tooltipMarginTop) {
            this.tooltipMarginTop = tooltipMarginTop;
            return this;
        }

        public Builder marginRight(float tooltipMarginRight) {
            this.tooltipMarginRight = tooltipMarginRight;
            return this;
        }

        public Builder marginBottom(float tooltipMarginBottom) {
            this.tooltipMarginBottom = tooltipMarginBottom;
            return this;
        }

        public Builder arrowMarginLeft(float arrowMarginLeft) {
            this.arrowMarginLeft = arrowMarginLeft;
            return this;
        }

        public Builder arrowMarginTop(float arrowMarginTop) {
            this.arrowMarginTop = arrowMarginTop;
            return this;
        }

        public Builder arrowMarginRight(float arrowMarginRight) {
            this.arrowMarginRight = arrowMarginRight;
            return this;
        }

        public Builder arrowMarginBottom(float arrowMarginBottom) {
            this.arrowMarginBottom = arrowMarginBottom;
            return this;
        }

        public Builder backgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder textColor(@ColorInt int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder subTextColor(@ColorInt int textColor) {
            this.subTextColor = textColor;
            return this;
        }

        public Builder backgroundAlpha(@FloatRange(from = 0, to = 1) float backgroundAlpha) {
            this.backgroundAlpha = backgroundAlpha;
            return this;
        }

        public Builder contentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder textContentDescription(String contentDescription) {
            this.textContentDescription = contentDescription;
            return this;
        }

        /**
         * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed.
         */
        public Builder dispatchTouchEvents(Boolean dispatchTouchEvents) {
            this.dispatchTouchEvents = dispatchTouchEvents;
            return this;
        }

        public Builder autoDismiss(long autoDismissDelay) {
            this.autoDismiss = autoDismissDelay;
            return this;
        }

        /**
         * The offset is given in dp and added to the anchor's position before the 8dp nudge toward
         * the tooltip.
         */
        public Builder translationX(int translationX) {
            this.translationX = translationX;
            return this;
        }

        public Builder translationY(int translationY) {
            this.translationY = translationY;
            return this;
        }

        public Builder textTypeface (Typeface textTypeface) {
            this.textTypeface = textTypeface;
            return this;
        }

        /**
         * Each call creates a new dialog, which lays itself out and starts its auto-dismiss timer
         * right away.
         */
        public SuperTooltip build() {
            return new SuperTooltip(this);
        }
    }

}
