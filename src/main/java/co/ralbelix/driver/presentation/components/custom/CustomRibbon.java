/*
 * Draws a map screen's top ribbon: a drawer button, a go-online or go-offline status button with a
 * loading spinner, a surge indicator, an accepted-requests counter, an offline warning and a panel
 * shown while the map is moved. Callers drive it with two entry points: setCurrentRibbonMode
 * switches views at once for a state, and setCurrentRibbonAnimation plays timed AnimatorSets
 * between states. Availability is read from the boolean preference "available" each time a layout
 * or colour is chosen, not cached. Clicks and the start and end of most animations go out through
 * one optional RibbonInteractionListener, and every call to it is skipped while it is null. Reset
 * animations read the surge indicator's tag, so showSurge has to run first.
 */
package co.ralbelix.driver.presentation.components.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import co.ralbelix.common.domain.interactors.SharedPrefsUseCase;
import co.ralbelix.common.presentation.components.custom.OnSingleClickListener;
import co.ralbelix.common.presentation.components.custom.RotateLoading;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.ColorUtil;
import co.ralbelix.common.presentation.utils.GraphicUtils;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CustomRibbon extends ConstraintLayout {

    /**
     * Read for the "available" and "heatmaps_enabled" flags; created with the view, so no
     * injection is needed before init runs.
     */
    SharedPrefsUseCase sharedPrefsUseCase = new SharedPrefsUseCase();
    /**
     * Starts at 0, which equals AVAILABILITY, until setCurrentRibbonMode is first called;
     * checkViewsBeforeReset reads it to pick the reset path.
     */
    @RibbonModes
    int currentRibbonMode;
    /**
     * Only recorded and returned by its getter; the switch in setCurrentRibbonAnimation acts on
     * the argument, not on this field.
     */
    int currentRibbonAnimation;

    /**
     * Kept only for getAnimationDelay; none of the animators in this class read it.
     */
    private int animationDelay;

    /**
     * Mode and animation codes share one int range but are checked by separate IntDefs below, so a
     * mode code passed as an animation is only caught by lint.
     */
    public static final int AVAILABILITY = 0;
    public static final int ACCEPTED_REQUESTS = 1;
    public static final int ACCEPTED_REQUESTS_IN_REFERRALS = 2;
    public static final int BLOCKED = 3;
    public static final int BLOCKED_WHILE_ON_MAP = 4;
    public static final int FORCE_UNAVAILABLE = 5;
    public static final int ANIMATE_MAP_MOVEMENT = 6;
    public static final int ANIMATE_AVAILABILITY_CHANGE = 7;
    public static final int ANIMATE_MAP_MOVEMENT_RESET = 8;
    public static final int ANIMATE_TO_UNAVAILABLE_REFERRALS = 9;
    public static final int ANIMATE_TO_AVAILABLE_REFERRALS = 10;

    //animations
    AnimatorSet animateMapMovementAnimators = new AnimatorSet();
    /**
     * Replaced with a new set on each reset, so cancel() on it stops the last reset that ran.
     */
    AnimatorSet animateMapMovementResetAnimators = new AnimatorSet();
    /**
     * Holds the reset used in ACCEPTED_REQUESTS mode; canceled and rebuilt on each call so two
     * overlapping runs never drive the same views.
     */
    AnimatorSet animateMapMovementResetClaimedAnimators = new AnimatorSet();
    /**
     * Non-null only between the start of the referrals-to-unavailable animation and the next
     * checkBlockedUI call, which uses it to delay the blocked layout.
     */
    private AnimatorSet referralsToUnavailableAnimatorSet;

    //status ribbon
    private TaxibeatTextView drawerBtn;
    private TaxibeatTextView offlineWarning;
    private LinearLayout acceptedRequestsRibbon;
    private TaxibeatTextView acceptedRequestsRibbonNum;
    private TaxibeatTextView acceptedRequestsRibbonLabel;
    private FrameLayout changeStatusRibbonBtn;
    private TaxibeatTextView statusText;
    private RotateLoading changeStatusLoading;
    private TaxibeatTextView surgeIndicator;
    private TaxibeatTextView mapMovementPanel;

    /**
     * Optional; every call site null-checks it, so clicks or animations before it is set are
     * silently dropped.
     */
    private RibbonInteractionListener ribbonInteractionListener;

    /**
     * The only constructor takes attributes, so the view is built from XML rather than in code.
     */
    public CustomRibbon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        // Inflating into this view must come before every findViewById below, which would
        // otherwise return null.
        inflate(getContext(), R.layout.status_ribbon_content, this);
        // View.setMinHeight takes pixels, so this is 56 px and not 56 dp.
        setMinHeight(56);

        drawerBtn = findViewById(R.id.drawerBtn);
        // The single-click listener keeps rapid taps from reaching the listener more than once per
        // click.
        drawerBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (getRibbonInteractionListener() != null) {
                    getRibbonInteractionListener().onDrawerClick();
                }
            }
        });

        offlineWarning = findViewById(R.id.offlineWarning);
        // The warning text is built once here, so its spans use the strings and colours of the
        // context at creation time.
        offlineWarning.setText(setOfflineWarning());

        acceptedRequestsRibbon = findViewById(R.id.acceptedRequestsRibbon);
        acceptedRequestsRibbonNum = findViewById(R.id.acceptedRequestsRibbonNum);
        acceptedRequestsRibbonLabel = findViewById(R.id.acceptedRequestsRibbonLabel);

        changeStatusRibbonBtn = findViewById(R.id.changeStatusRibbonBtn);
        changeStatusRibbonBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (getRibbonInteractionListener() != null) {
                    getRibbonInteractionListener().onStatusChangeSingleClick();
                }
            }
        });
        statusText = findViewById(R.id.statusText);
        changeStatusLoading = findViewById(R.id.changeStatusLoading);

        surgeIndicator = findViewById(R.id.surgeIndicator);
        surgeIndicator.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (getRibbonInteractionListener() != null) {
                    getRibbonInteractionListener().onSurgeSingleClick();
                }
            }
        });

        mapMovementPanel = findViewById(R.id.mapMovementPanel);
        // With the flag off the panel keeps the text from the inflated layout; with it on the
        // hotspot string replaces it.
        if (sharedPrefsUseCase.getBooleanPref("heatmaps_enabled"))
        mapMovementPanel.setText(getContext().getResources().getString(R.string.moveMapHotspotIndicatorKey));
    }

    public RibbonInteractionListener getRibbonInteractionListener() {
        return ribbonInteractionListener;
    }

    public void setRibbonInteractionListener(RibbonInteractionListener ribbonInteractionListener) {
        this.ribbonInteractionListener = ribbonInteractionListener;
    }

    /**
     * The spinner is started before it is shown; statusText turns INVISIBLE rather than GONE so
     * the button keeps its measured size while loading.
     */
    public void showLoading() {
        changeStatusLoading.start();
        statusText.setVisibility(INVISIBLE);
        changeStatusLoading.setVisibility(VISIBLE);
    }

    /**
     * Reverse of showLoading: the spinner stops and is removed from layout, and the label comes
     * back.
     */
    public void hideLoading() {
        changeStatusLoading.stop();
        changeStatusLoading.setVisibility(GONE);
        statusText.setVisibility(VISIBLE);
    }

    public int getAnimationDelay() {
        return animationDelay;
    }

    /**
     * setter for animation delay
     * @param animationDelay - represent they delay before the animation starts.
     */
    public void setAnimationDelay(int animationDelay) {
        this.animationDelay = animationDelay;
    }

    /**
     * Read fresh on each call, so layout and colour choices follow the latest stored value rather
     * than a cached one.
     */
    private boolean isAvailable() {
        return sharedPrefsUseCase.getBooleanPref("available");
    }

    public int getCurrentRibbonAnimation() {
        return currentRibbonAnimation;
    }

    public int getCurrentRibbonMode(){
        return currentRibbonMode;
    }

    /**
     * Applies the new mode's visibility at once with no animation; a value outside the six cases
     * is stored but changes no views.
     */
    public void setCurrentRibbonMode(@RibbonModes int newRibbonMode){
        // Stores the previous mode code, not a duration, as the animation delay, before the field
        // is overwritten.
        setAnimationDelay(currentRibbonMode);
        this.currentRibbonMode = newRibbonMode;
        switch (newRibbonMode){
            case AVAILABILITY:
                showAvailabilityLayout();
                break;
            case ACCEPTED_REQUESTS:
                showAcceptedRequestsAtStatus();
                break;
            case ACCEPTED_REQUESTS_IN_REFERRALS:
                showAcceptedRequests();
                break;
            case BLOCKED:
                checkBlockedUI();
                break;
            case BLOCKED_WHILE_ON_MAP:
                checkBlockedUIWhileOnMap();
                break;
            case FORCE_UNAVAILABLE:
                forceUnavailable();
                break;
        }
    }

    /**
     * Brings the drawer, surge and status views back to full alpha, which animateMapMovement had
     * faded to 0, before applying the blocked layout; the status button then stays INVISIBLE
     * through setBlockUI.
     */
    private void checkBlockedUIWhileOnMap() {
        mapMovementPanel.setVisibility(GONE);
        drawerBtn.setVisibility(VISIBLE);
        drawerBtn.setAlpha(1.0f);
        surgeIndicator.setAlpha(1.0f);
        changeStatusRibbonBtn.setAlpha(1.0f);
        setBlockUI();
    }

    /**
     * Hides both the status button and the accepted-requests counter, leaving the drawer and surge
     * views as they were.
     */
    private void showAcceptedRequestsAtStatus() {
        changeStatusRibbonBtn.setVisibility(INVISIBLE);
        acceptedRequestsRibbon.setVisibility(INVISIBLE);
    }

    /**
     * If the referrals-to-unavailable animation is still running, the blocked UI is applied when it
     * ends, so its end listener cannot later restore the status button over the blocked state. The
     * field is then cleared, so the next BLOCKED call applies at once.
     */
    private void checkBlockedUI() {
        if (referralsToUnavailableAnimatorSet != null && referralsToUnavailableAnimatorSet.isStarted()) {
            referralsToUnavailableAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setBlockUI();
                }
            });
        } else {
            setBlockUI();
        }
        referralsToUnavailableAnimatorSet = null;
    }

    /**
     * The white drawer text matches the offline colour from drawerIconColor(false); both ribbons
     * are INVISIBLE so they keep their space.
     */
    private void setBlockUI() {
        drawerBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        changeStatusRibbonBtn.setVisibility(INVISIBLE);
        acceptedRequestsRibbon.setVisibility(INVISIBLE);
    }

    /**
     * Swaps the status button for the accepted-requests counter in the same ribbon space.
     */
    private void showAcceptedRequests(){
        changeStatusRibbonBtn.setVisibility(INVISIBLE);
        acceptedRequestsRibbon.setVisibility(VISIBLE);
    }

    /**
     * setter for the current ribbon animation
     * @param newRibbonAnimation - the animation to run
     * @param animationDelay - stored as the animation delay
     */
    public void setCurrentRibbonAnimation(@RibbonAnimations int newRibbonAnimation, int animationDelay) {
        // The animation code is stored before the switch, so getCurrentRibbonAnimation reports it
        // even for a code with no case below.
        this.currentRibbonAnimation = newRibbonAnimation;
        setAnimationDelay(animationDelay);
        switch (newRibbonAnimation) {
            case ANIMATE_MAP_MOVEMENT:
                // The panel's colours are set before the fade-in starts, so it never appears with
                // the previous availability's style.
                mapMovementColor();
                animateMapMovement();
                break;
            case ANIMATE_AVAILABILITY_CHANGE:
                animateAvailabilityLayout();
                break;
            case ANIMATE_MAP_MOVEMENT_RESET:
                checkViewsBeforeReset();
                break;
            case ANIMATE_TO_UNAVAILABLE_REFERRALS:
                animateToUnavailbleReferrals();
                break;
        }
    }

    /**
     * In ACCEPTED_REQUESTS mode the status button must stay hidden, so the reset that only
     * restores the drawer is used instead of the full one.
     */
    private void checkViewsBeforeReset() {
        if (getCurrentRibbonMode() == ACCEPTED_REQUESTS) {
            resetMapMovementOnClaimed();
        } else {
            animateMapMovementReset();
        }
    }

    /**
     * Fades the map panel out and the drawer in over 100 ms; the status button and surge get alpha
     * 1 back but keep their current visibility, so a hidden status button stays hidden.
     */
    private void resetMapMovementOnClaimed() {
        // Starting from the current alpha lets a fade interrupted midway continue from where it
        // stopped instead of jumping.
        ObjectAnimator mapMovementFadeOut = ObjectAnimator.ofFloat(mapMovementPanel, View.ALPHA, mapMovementPanel.getAlpha(), 0.f);
        mapMovementFadeOut.setDuration(100);
        mapMovementFadeOut.setInterpolator(new DecelerateInterpolator());
        mapMovementFadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // INVISIBLE here, unlike GONE in the general reset, so the panel keeps its layout
                // space.
                mapMovementPanel.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Forwarding cancel to end makes sure the panel is hidden even when the set is
                // canceled by the next call.
                onAnimationEnd(animation);
            }
        });

        ObjectAnimator drawerIn = ObjectAnimator.ofFloat(drawerBtn, View.ALPHA, drawerBtn.getAlpha(), 1.f);
        drawerIn.setInterpolator(new DecelerateInterpolator());
        drawerIn.setDuration(100);
        drawerIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible at start because animateMapMovement left it INVISIBLE; alpha alone
                // would not show it.
                drawerBtn.setVisibility(VISIBLE);
                changeStatusRibbonBtn.setAlpha(1);
                surgeIndicator.setAlpha(1);
            }
        });

        // Stops any earlier claimed reset so its listeners do not fire over this run.
        animateMapMovementResetClaimedAnimators.cancel();
        animateMapMovementResetClaimedAnimators = new AnimatorSet();
        animateMapMovementResetClaimedAnimators.playTogether(mapMovementFadeOut, drawerIn);
        animateMapMovementResetClaimedAnimators.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (getRibbonInteractionListener() != null) {
                    getRibbonInteractionListener().animationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (getRibbonInteractionListener() != null) {
                    getRibbonInteractionListener().animationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Cancel is routed to the end handler so the listener always gets animationEnd
                // after animationStart.
                onAnimationEnd(animation);
            }
        });
        animateMapMovementResetClaimedAnimators.start();
    }

    /**
     * Both colours fall back to navy100 when the theme does not define the text colour attribute.
     */
    private void mapMovementColor(){
        if (isAvailable()) {
            mapMovementPanel.setBackgroundResource(GraphicUtils.getStyledAttributeDrawableValue(getContext(), R.attr.mapMovementIndicatorAvailableBackground));
            mapMovementPanel.setTextColor(ColorUtil.getStyleAttributeColorValue(getContext(), R.attr.mapMovementIndicatorAvailableTextColor, R.color.navy100));
        } else{
            mapMovementPanel.setBackgroundResource(GraphicUtils.getStyledAttributeDrawableValue(getContext(), R.attr.mapMovementIndicatorNotAvailableBackground));
            mapMovementPanel.setTextColor(ColorUtil.getStyleAttributeColorValue(getContext(), R.attr.mapMovementIndicatorNotAvailableTextColor, R.color.navy100));
        }
    }

    /**
     * Plays about 2.5 s: the status button fades out (0 to 200 ms), the offline warning fades in
     * (200 to 500 ms) while growing from zero with overshoot (200 to 600 ms), fades out (1700 to
     * 2000 ms), then the button, now showing go online, is moved above the screen and slides back
     * to its place (2100 to 2500 ms).
     */
    private void animateToUnavailbleReferrals() {
        // Index 1 of the returned screen location is the button's top edge on screen.
        int[] localeBtnLocation = ViewUtils.getLocationOnScreen(changeStatusRibbonBtn);
        int heightPx = ViewUtils.dpToPx(getResources(), getHeight());
        // Example: with the button top at 60 and a converted height of 150 the target is -210, so
        // adding its translation places the button wholly above the visible top before it slides
        // in.
        int wantedYPosition = 0 - localeBtnLocation[1] - heightPx;
        ObjectAnimator changeStatusRibbonOut = ObjectAnimator.ofFloat(changeStatusRibbonBtn, View.ALPHA, 1.0f, 0f);
        changeStatusRibbonOut.setDuration(200);
        changeStatusRibbonOut.setInterpolator(new DecelerateInterpolator());
        changeStatusRibbonOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs once the button is invisible, so the spinner stops and the label switches
                // to go online unseen.
                hideLoading();
                setOfflineLayout();
                changeStatusRibbonBtn.setVisibility(INVISIBLE);
                // Alpha is reset to 1 while hidden so the button is opaque when it slides back in
                // later.
                changeStatusRibbonBtn.setAlpha(1);
                // Alpha 0 before becoming visible avoids a one-frame flash ahead of fadeInWarning,
                // which starts at the same 200 ms mark.
                offlineWarning.setAlpha(0f);
                offlineWarning.setVisibility(VISIBLE);
            }
        });

        ObjectAnimator fadeInWarning = ObjectAnimator.ofFloat(offlineWarning, View.ALPHA, 0.f, 1.0f);
        fadeInWarning.setDuration(300);
        fadeInWarning.setStartDelay(200);
        fadeInWarning.setInterpolator(new DecelerateInterpolator());


        PropertyValuesHolder propertyScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f);
        PropertyValuesHolder propertyScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f);
        // Both axes scale together from a point; the overshoot makes the warning briefly grow past
        // full size.
        ObjectAnimator grow = ObjectAnimator.ofPropertyValuesHolder(offlineWarning, propertyScaleX, propertyScaleY);
        grow.setInterpolator(new OvershootInterpolator());
        grow.setDuration(400);
        grow.setStartDelay(200);


        ObjectAnimator fadeOutWarning = ObjectAnimator.ofFloat(offlineWarning, View.ALPHA, 1.0f, 0f);
        fadeOutWarning.setDuration(300);
        // The 1700 ms delay leaves the warning fully shown for about 1.1 s after the grow ends at
        // 600 ms.
        fadeOutWarning.setStartDelay(1700);
        fadeOutWarning.setInterpolator(new DecelerateInterpolator());
        fadeOutWarning.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                offlineWarning.setVisibility(INVISIBLE);
                offlineWarning.setAlpha(1f);
                // Done while the button is still invisible so the jump above the screen is not
                // seen; changeStatusRibbonIn then animates back to 0.
                changeStatusRibbonBtn.setTranslationY(wantedYPosition);
                changeStatusRibbonBtn.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Forwarding cancel keeps the warning hidden and the button placed even when the
                // sequence is cut short.
                onAnimationEnd(animation);
            }
        });

        ObjectAnimator changeStatusRibbonIn = ObjectAnimator.ofFloat(changeStatusRibbonBtn, View.TRANSLATION_Y, 0);
        // Starts 100 ms after fadeOutWarning ends, so the button is already translated and
        // visible.
        changeStatusRibbonIn.setStartDelay(2100);
        changeStatusRibbonIn.setDuration(400);

        // Kept in a field so checkBlockedUI can tell whether this sequence is still running.
        referralsToUnavailableAnimatorSet = new AnimatorSet();
        // Every child has its own start delay, so playing them together yields the staged
        // sequence.
        referralsToUnavailableAnimatorSet.playTogether(changeStatusRibbonOut, fadeInWarning, grow,fadeOutWarning,changeStatusRibbonIn);
        referralsToUnavailableAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (getRibbonInteractionListener() != null) {
                    getRibbonInteractionListener().animationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (getRibbonInteractionListener() != null) {
                    getRibbonInteractionListener().animationStart();
                }
            }
        });
        referralsToUnavailableAnimatorSet.start();
    }

    /**
     * Fades the status button, surge indicator and drawer out in 100 ms, then after 150 ms fades
     * the map panel in over 100 ms; unlike the resets, this set reports no start or end to the
     * listener.
     */
    private void animateMapMovement(){

        // Both directions are canceled first so a reset still in flight cannot fade the same views
        // back in.
        animateMapMovementAnimators.cancel();
        animateMapMovementResetAnimators.cancel();


        ObjectAnimator statusFadeOut = ObjectAnimator.ofFloat(changeStatusRibbonBtn, View.ALPHA, changeStatusRibbonBtn.getAlpha(), 0.f);
        statusFadeOut.setDuration(100);
        statusFadeOut.setInterpolator(new DecelerateInterpolator());
        statusFadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // INVISIBLE, not GONE, so the hidden views keep their slots and the ribbon layout
                // does not shift.
                changeStatusRibbonBtn.setVisibility(INVISIBLE);
            }
        });

        ObjectAnimator surgeFadeOut = ObjectAnimator.ofFloat(surgeIndicator, View.ALPHA, surgeIndicator.getAlpha(), 0.f);
        surgeFadeOut.setDuration(100);
        surgeFadeOut.setInterpolator(new DecelerateInterpolator());
        surgeFadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                surgeIndicator.setVisibility(INVISIBLE);
            }
        });

        ObjectAnimator drawerFadeOut = ObjectAnimator.ofFloat(drawerBtn, View.ALPHA, drawerBtn.getAlpha(), 0.f);
        drawerFadeOut.setDuration(100);
        drawerFadeOut.setInterpolator(new DecelerateInterpolator());
        drawerFadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                drawerBtn.setVisibility(INVISIBLE);
            }
        });

        // The 150 ms delay lets the other views finish their 100 ms fade before the panel appears.
        ObjectAnimator mapMovementFadeIn = ObjectAnimator.ofFloat(mapMovementPanel, View.ALPHA, mapMovementPanel.getAlpha(), 1.f);
        mapMovementFadeIn.setInterpolator(new DecelerateInterpolator());
        mapMovementFadeIn.setDuration(100);
        mapMovementFadeIn.setStartDelay(150);
        mapMovementFadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible only when its delayed fade starts, so the panel does not show at
                // its old alpha during the delay.
                mapMovementPanel.setVisibility(VISIBLE);
            }
        });

        // A fresh set each time (the old one was canceled above), so earlier animators do not replay.
        animateMapMovementAnimators = new AnimatorSet();
        animateMapMovementAnimators.playTogether(statusFadeOut, surgeFadeOut, drawerFadeOut, mapMovementFadeIn);
        animateMapMovementAnimators.start();


    }

    /**
     * Inverse of animateMapMovement: the panel fades out and is removed from layout, then after
     * 150 ms the status button, surge indicator and drawer fade back in.
     */
    private void animateMapMovementReset(){

        // Canceling the forward set stops its pending panel fade-in from reappearing over this
        // reset.
        animateMapMovementAnimators.cancel();
        animateMapMovementResetAnimators.cancel();

        ObjectAnimator mapMovementFadeOut = ObjectAnimator.ofFloat(mapMovementPanel, View.ALPHA, mapMovementPanel.getAlpha(), 0.f);
        mapMovementFadeOut.setDuration(100);
        mapMovementFadeOut.setInterpolator(new DecelerateInterpolator());
        mapMovementFadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // GONE removes the panel from layout, so it no longer takes space next to the
                // restored views.
                mapMovementPanel.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onAnimationEnd(animation);
            }
        });

        ObjectAnimator statusFadeIn = ObjectAnimator.ofFloat(changeStatusRibbonBtn, View.ALPHA, changeStatusRibbonBtn.getAlpha(), 1.f);
        statusFadeIn.setInterpolator(new DecelerateInterpolator());
        statusFadeIn.setDuration(100);
        statusFadeIn.setStartDelay(150);
        statusFadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                changeStatusRibbonBtn.setVisibility(View.VISIBLE);

            }
        });

        ObjectAnimator surgeFadeIn = ObjectAnimator.ofFloat(surgeIndicator, View.ALPHA, surgeIndicator.getAlpha(), 1.f);
        surgeFadeIn.setInterpolator(new DecelerateInterpolator());
        surgeFadeIn.setDuration(100);
        surgeFadeIn.setStartDelay(150);
        surgeFadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Restores the visibility showSurge saved in the tag, so a surge hidden before the
                // map moved stays hidden; the cast unboxes that Integer, so showSurge must have
                // run first.
                surgeIndicator.setVisibility((Integer) surgeIndicator.getTag());
            }
        });

        ObjectAnimator drawerFadeIn = ObjectAnimator.ofFloat(drawerBtn, View.ALPHA, drawerBtn.getAlpha(), 1.f);
        drawerFadeIn.setInterpolator(new DecelerateInterpolator());
        drawerFadeIn.setDuration(100);
        drawerFadeIn.setStartDelay(150);
        drawerFadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                drawerBtn.setVisibility(VISIBLE);
            }
        });

        // A fresh set per call; the old one was canceled above, so its children are not replayed.
        animateMapMovementResetAnimators = new AnimatorSet();
        animateMapMovementResetAnimators.playTogether(mapMovementFadeOut, statusFadeIn, surgeFadeIn, drawerFadeIn);
        animateMapMovementResetAnimators.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (getRibbonInteractionListener() != null) {
                    getRibbonInteractionListener().animationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (getRibbonInteractionListener() != null) {
                    getRibbonInteractionListener().animationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onAnimationEnd(animation);
            }
        });
        animateMapMovementResetAnimators.start();

    }

    /**
     * The status button slides up 80 dp and back with an overshoot, swapping to the new label
     * while out of view; the drawer fades out and in over 400 ms to change its colour.
     */
    private void animateAvailabilityLayout() {
        // Negative because translationY moves the view up from its laid-out position.
        int wantedYPosition = -ViewUtils.dpToPx(getResources(), 80.0f);
        // With only the end value given, the animator starts from the button's current
        // translation.
        ObjectAnimator changeStatusRibbonOut = ObjectAnimator.ofFloat(changeStatusRibbonBtn, View.TRANSLATION_Y, wantedYPosition);
        changeStatusRibbonOut.setDuration(400);
        changeStatusRibbonOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hideLoading();
                // Runs while the button is off-position, so the new label and background are in
                // place before it returns.
                setAvailabilityRibbonBtn();
            }
        });

        ObjectAnimator drawerFadeOut = ObjectAnimator.ofFloat(drawerBtn, View.ALPHA, 1.f, 0.f);
        drawerFadeOut.setDuration(200);
        drawerFadeOut.setInterpolator(new DecelerateInterpolator());
        drawerFadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Availability is read at this moment, so the icon gets the value current when the
                // fade-out ends, not when the animation started.
                drawerIconColor(isAvailable());
            }
        });

        ObjectAnimator drawerFadeIn = ObjectAnimator.ofFloat(drawerBtn, View.ALPHA, 0.f, 1.f);
        drawerFadeIn.setInterpolator(new DecelerateInterpolator());
        drawerFadeIn.setStartDelay(200);
        drawerFadeIn.setDuration(200);

        ObjectAnimator changeStatusRibbonIn = ObjectAnimator.ofFloat(changeStatusRibbonBtn, View.TRANSLATION_Y, 0);
        changeStatusRibbonIn.setInterpolator(new OvershootInterpolator());
        // Starts 400 ms after the slide-out ends, leaving a pause with the button hidden above
        // before it drops back.
        changeStatusRibbonIn.setStartDelay(800);
        changeStatusRibbonIn.setDuration(300);

        // A local set, not a field, so nothing here can cancel it; a new call runs alongside an
        // earlier one.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(changeStatusRibbonOut, drawerFadeOut, drawerFadeIn, changeStatusRibbonIn);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (getRibbonInteractionListener() != null) {
                    getRibbonInteractionListener().animationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (getRibbonInteractionListener() != null) {
                    getRibbonInteractionListener().animationEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (getRibbonInteractionListener() != null) {
                    getRibbonInteractionListener().animationStart();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Sets every part for the available or unavailable state at once, with no animation.
     */
    private void showAvailabilityLayout(){
        drawerBtn.setVisibility(VISIBLE);
        changeStatusRibbonBtn.setVisibility(VISIBLE);
        acceptedRequestsRibbon.setVisibility(INVISIBLE);
        drawerIconColor(isAvailable());
        setAvailabilityRibbonBtn();
    }

    /**
     * Chooses the layout from the stored availability: available shows the go-offline label and
     * unavailable shows go online.
     */
    private void setAvailabilityRibbonBtn(){
        if (isAvailable()) {
            setOnlineLayout();
        } else{
            setOfflineLayout();
        }
    }

    private void setOfflineLayout() {
        statusText.setText(getContext().getString(R.string.goOnlineKey));
        changeStatusRibbonBtn.setBackgroundResource(R.drawable.rounded_button_mint);
        // The content description gives tests and accessibility tools a stable, state-specific
        // label for the button.
        changeStatusRibbonBtn.setContentDescription("goOnlineTopBtn");
    }

    private void setOnlineLayout() {
        statusText.setText(getContext().getString(R.string.goOfflineKey));
        changeStatusRibbonBtn.setBackgroundResource(R.drawable.beat_driver_status_offline_shape);
        changeStatusRibbonBtn.setContentDescription("goOfflineTopBtn");
    }

    /**
     * Only sets the texts; the counter's visibility is controlled by the mode set through
     * setCurrentRibbonMode.
     */
    public void updateAndShowAcceptedRequests(String num, @StringRes int label){
        acceptedRequestsRibbonNum.setText(num);
        acceptedRequestsRibbonLabel.setText(label);
    }

    /**
     * Shows the go-online label and background without reading availability, and leaves visibility
     * unchanged.
     */
    private void forceUnavailable() {
        drawerBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        setOfflineLayout();
    }

    /**
     * The resulting visibility is saved in the tag, which animateMapMovementReset reads to restore
     * the indicator after a map move.
     */
    public void showSurge(boolean showSurge){
        if(showSurge){
            surgeIndicator.setVisibility(VISIBLE);
        } else{
            surgeIndicator.setVisibility(INVISIBLE);
        }
        surgeIndicator.setTag(surgeIndicator.getVisibility());
    }

    /**
     * change drawer icon color according to availability
     * @param available - whether the driver is available
     */
    public void drawerIconColor(boolean available){
        if(available){
            drawerBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.toolbar_action_text_color));
        } else {
            drawerBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    /**
     * Builds the warning as the first string, a space and the second string, with bold and orange
     * applied only to the second part, space included.
     */
    private SpannableString setOfflineWarning(){
        String firstPart = getContext().getString(R.string.youAreNowKey);
        String secondPart = " " + getContext().getString(R.string.offlineKey);
        SpannableString spannableString = new SpannableString(firstPart + secondPart);
        Typeface gtBoldFont = ResourcesCompat.getFont(getContext(), R.font.gt_pressura_bold);
        CustomTypefaceSpan gtBoldSpan = new CustomTypefaceSpan("", gtBoldFont);
        // Example: if the first part has 11 chars and the second 8 (space included), both spans
        // cover indices 11 to 19; the inclusive flags let text typed at either edge take the bold
        // font.
        spannableString.setSpan(gtBoldSpan, firstPart.length(), firstPart.length() + secondPart.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan spanColor = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.orange100));
        // Exclusive flags stop the orange colour from spreading to text inserted at the span
        // edges.
        spannableString.setSpan(spanColor, firstPart.length(), firstPart.length() + secondPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Source retention means the check is lint-only; at runtime any int can reach
     * setCurrentRibbonMode.
     */
    @IntDef({AVAILABILITY, ACCEPTED_REQUESTS, ACCEPTED_REQUESTS_IN_REFERRALS, BLOCKED, BLOCKED_WHILE_ON_MAP, FORCE_UNAVAILABLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RibbonModes {
    }

    @IntDef({ANIMATE_MAP_MOVEMENT, ANIMATE_AVAILABILITY_CHANGE, ANIMATE_MAP_MOVEMENT_RESET, ANIMATE_TO_UNAVAILABLE_REFERRALS, ANIMATE_TO_AVAILABLE_REFERRALS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RibbonAnimations {
    }

    /**
     * Click callbacks come from the drawer, status and surge views; animationStart and
     * animationEnd bracket the reset, referrals and availability animations, and cancel paths also
     * call animationEnd.
     */
    public interface RibbonInteractionListener {
        void onDrawerClick();
        void onStatusChangeSingleClick();
        void onSurgeSingleClick();
        void animationStart();
        void animationEnd();
    }
}
