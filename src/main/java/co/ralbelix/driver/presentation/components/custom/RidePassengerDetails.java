/*
 * Shows a passenger card with an avatar, a title, an action icon and a live-location indicator
 * with a blinking dot. Taps on the card and on the live-location container both pass through one
 * single-click listener. They become onActionClicked or onLiveLocationClicked, depending on which
 * view was tapped. The back-to-back methods hide the panel and then fade it and the action icon
 * back in. The blink animator is kept in a field so that showing and hiding the indicator can
 * start and cancel it.
 */
package co.ralbelix.driver.presentation.components.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import co.ralbelix.common.presentation.components.custom.OnSingleClickListener;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.ImageLoader;
import co.ralbelix.driver.R;

public class RidePassengerDetails extends LinearLayout {
	private LinearLayout             passengerDetailsPanel;
	private ImageView                avatar;
	private TaxibeatTextView         title;
	private TaxibeatTextView         actionIcon;
	private View                     liveLocationIcon;
	private FrameLayout              passLiveLocContainer;
	private Callbacks                listener;
	/**
	 * This holds the running blink animation so it can be cancelled. It is null whenever no blink
	 * is active.
	 */
	@Nullable private ObjectAnimator blinkAnimator;

	public RidePassengerDetails(Context context) {
		super(context);
		init();
	}

	public RidePassengerDetails(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RidePassengerDetails(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// With attachToRoot set to true, inflate returns this view, so view.findViewById searches
		// the card's own children.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.ride_passenger_details, this, true);

		avatar = view.findViewById(R.id.passengerDetailsAvatar);
		title = view.findViewById(R.id.passengerDetailsTitle);
		actionIcon = view.findViewById(R.id.passengerDetailsIconAction);
		liveLocationIcon = view.findViewById(R.id.passengerLiveLocIcon);
		passLiveLocContainer = view.findViewById(R.id.passLiveIconContainer);
		passengerDetailsPanel = view.findViewById(R.id.passengerDetailsPanel);

		setBackgroundResource(R.drawable.ride_passenger_details_bg);

		// The card and the live-location container share one listener, and onClicked tells them
		// apart by view id.
		setOnClickListener(clickListener);

		passLiveLocContainer.setOnClickListener(clickListener);
	}

	/**
	 * This field initializer runs right after the superclass constructor returns, before init(),
	 * so clickListener is not null when init registers it.
	 */
	private OnSingleClickListener clickListener = new OnSingleClickListener() {

		@Override
		public void onSingleClick(View v) {
			onClicked(v);
		}

	};

	/**
	 * Clicks are dropped while the view is disabled or no listener is set. A tap on the
	 * live-location container goes to onLiveLocationClicked, and any other tapped view, such as
	 * the card itself, goes to onActionClicked.
	 */
	private void onClicked(View view) {
		if (listener != null && isEnabled()) {
			if (view.getId() != R.id.passLiveIconContainer) {
				listener.onActionClicked();
			} else {
				listener.onLiveLocationClicked();
			}
		}
	}

	public void setListener(Callbacks listener) {
		this.listener = listener;
	}

	/**
	 * The placeholder drawable shows until the image loads, and the result is cropped to a circle.
	 */
	public void setAvatar(String url) {
		new ImageLoader()
			.url(url)
			.placeHolder(R.drawable.passenger_avatar_circle_placeholder)
			.asCircle(true)
			.into(avatar)
			.download();
	}

	/**
	 * This sets a local drawable directly, with no download, together with its accessibility
	 * description.
	 */
	public void setAvatarDrawable(@DrawableRes int drawable, String contentDescription) {
		avatar.setImageResource(drawable);
		avatar.setContentDescription(contentDescription);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setActionIcon(String text, String contentDescription) {
		actionIcon.setText(text);
		actionIcon.setContentDescription(contentDescription);
	}

	public void showActionIcon() {
		actionIcon.setVisibility(VISIBLE);
	}

	public void hideActionIcon() {
		actionIcon.setVisibility(GONE);
	}

	/**
	 * This acts only when the container is not already visible, so repeated calls do not restart
	 * the blink. hideLiveLocationIcon likewise stops the blink only when it actually hides the
	 * container.
	 */
	public void showLiveLocationIcon() {
		if (passLiveLocContainer != null) {
			final int visibility = passLiveLocContainer.getVisibility();
			if (visibility != VISIBLE) {
				passLiveLocContainer.setVisibility(VISIBLE);
				playLiveLocationBlinking();
			}
		}
	}

	public void hideLiveLocationIcon() {
		if (passLiveLocContainer != null) {
			final int visibility = passLiveLocContainer.getVisibility();
			if (visibility != GONE) {
				passLiveLocContainer.setVisibility(GONE);
				stopLiveLocationBlinking();
			}
		}
	}

	/**
	 * start blinking the live location dot
	 */
	public void playLiveLocationBlinking() {
		// The indicator's background must be a LayerDrawable with a layer whose id is blueDot, and
		// only that layer's alpha is animated. Any earlier animator is cancelled first, so two
		// blinks never run at once.
		Drawable dotDrawable = ((LayerDrawable) liveLocationIcon.getBackground()).findDrawableByLayerId(R.id.blueDot);

		if (blinkAnimator != null) {
			blinkAnimator.cancel();
		}

		// Alpha moves from 40 to 255 in 700 ms and then reverses, repeating forever. One full
		// fade-out-and-in cycle takes 1400 ms.
		blinkAnimator = ObjectAnimator.ofInt(dotDrawable, "alpha", 40, 255);
		blinkAnimator.setDuration(700);
		blinkAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		blinkAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		blinkAnimator.start();
	}

	/**
	 * Nulling the field after cancel lets the next play call build a fresh animator.
	 */
	public void stopLiveLocationBlinking() {
		if (blinkAnimator != null) {
			blinkAnimator.cancel();
			blinkAnimator = null;
		}
	}

	/**
	 * The panel is removed from the layout, while the action icon only becomes transparent and
	 * keeps its visibility.
	 */
	public void initBackToBackAnimation() {
		passengerDetailsPanel.setVisibility(GONE);
		actionIcon.setAlpha(0f);
	}

	/**
	 * This restores the icon's alpha at once, with no animation.
	 */
	public void animateActionIconOnActivePassenger() {
		actionIcon.setAlpha(1f);
	}

	/**
	 * The panel and the action icon fade together to alpha 1 over 260 ms, after a 200 ms start
	 * delay. Each animator's start value is the view's alpha at the moment this method is called.
	 */
	public void resetBackToBackPassengerDetailsView() {
		ObjectAnimator passengerDetailsPanelAlpha = ObjectAnimator.ofFloat(passengerDetailsPanel, View.ALPHA, passengerDetailsPanel.getAlpha(), 1f);
		passengerDetailsPanelAlpha.setDuration(260);
		ObjectAnimator actionIconAlpha = ObjectAnimator.ofFloat(actionIcon, View.ALPHA, actionIcon.getAlpha(), 1f);
		actionIconAlpha.setDuration(260);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(passengerDetailsPanelAlpha, actionIconAlpha);
		animatorSet.setStartDelay(200);
		animatorSet.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				// This runs after the start delay. It zeroes both alphas and makes the views
				// visible, so they are hidden again before the fade begins.
				super.onAnimationStart(animation);

				passengerDetailsPanel.setAlpha(0);
				actionIcon.setAlpha(0);
				passengerDetailsPanel.setVisibility(VISIBLE);
				actionIcon.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				// A cancel is forwarded to onAnimationEnd, so any end handling added there also
				// runs when the fade is interrupted.
				onAnimationEnd(animation);
			}
		});
		animatorSet.start();
	}

	/**
	 * The card calls these from onClicked, only while it is enabled and a listener is set.
	 */
	public interface Callbacks {
		void onActionClicked();
		void onLiveLocationClicked();
	}
}
