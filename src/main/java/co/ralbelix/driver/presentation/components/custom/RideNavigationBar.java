/*
 * Shows the current navigation target as an address with an optional venue name and icon, plus a
 * navigation button and an edit button. Taps on the edit button go to the onEditClicked callback,
 * and taps elsewhere on the bar go to onNavigationClicked; if no listener is set, taps are
 * ignored. setAddress picks the address text size based on whether a venue is present. minimize
 * and maximize resize the button through a ConstraintSet and change the text sizes.
 */
package co.ralbelix.driver.presentation.components.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import co.ralbelix.common.domain.models.Location.Venue;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.ImageLoader;
import co.ralbelix.driver.R;

public class RideNavigationBar extends ConstraintLayout {
	private TaxibeatTextView navigationAddress;
	private TaxibeatTextView navigationVenue;
	private ImageView        navigationIcon;
	private View             navigationButton;
	private TaxibeatTextView navigationButtonText;
	private TaxibeatTextView navigationButtonIcon;
	private TaxibeatTextView navigationEditIcon;
	private View             navigationEditButton;

	/**
	 * This stays null until setListener is called, which is why both click handlers check it
	 * first.
	 */
	private Callbacks listener;

	public RideNavigationBar(Context context) {
		super(context);
		init();
	}

	public RideNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RideNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * View.inflate is given this view as the root, so the layout's children are attached directly
	 * to the bar.
	 */
	private void init() {
		inflate(getContext(), R.layout.ride_navigation_bar, this);

		navigationEditButton = findViewById(R.id.navigationEditButton);
		// The edit button handles its own clicks, so a tap on it is consumed there and does not
		// also reach the bar-wide listener set below.
		navigationEditButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEditClicked();
				}
			}

		});
		navigationEditIcon = findViewById(R.id.navigationEditIcon);

		navigationIcon = findViewById(R.id.navigationVenueIcon);
		navigationVenue = findViewById(R.id.navigationVenue);
		navigationAddress = findViewById(R.id.navigationAddress);

		navigationButton = findViewById(R.id.navigationButton);
		navigationButtonIcon = findViewById(R.id.navigationButtonIcon);
		navigationButtonText = findViewById(R.id.navigationButtonText);

		// This is set on the bar itself, so any tap that no clickable child consumes is treated as
		// a navigation request.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onNavigationClicked();
				}
			}

		});
	}

	/**
	 * Passing null detaches the listener, and clicks are then silently ignored.
	 */
	public void setListener(Callbacks listener) {
		this.listener = listener;
	}

	/**
	 * The button and its icon are separate views, so both are toggled together to stay in step.
	 */
	public void showEditButton() {
		navigationEditButton.setVisibility(VISIBLE);
		navigationEditIcon.setVisibility(VISIBLE);
	}

	public void hideEditButton() {
		navigationEditButton.setVisibility(GONE);
		navigationEditIcon.setVisibility(GONE);
	}

	/**
	 * With a venue, this starts the icon download, shows the venue name and uses the "with place"
	 * text size. Without one, it hides the icon and venue text and uses the "no place" size. The
	 * address text is set in both cases. The size set here replaces any size applied earlier by
	 * minimize or maximize.
	 */
	public void setAddress(String text, @Nullable Venue venue) {
		if (venue != null) {
			setVenueIcon(venue.getIconUrl());
			setVenue(venue.getName());
			setAddressSizeValuesNormal(true);
			showVenueIcon();
		} else {
			setAddressSizeValuesNormal(false);
			hideVenueIcon();
			hideVenueText();
		}
		navigationAddress.setText(text);
	}

	public void showVenueIcon() {
		navigationIcon.setVisibility(VISIBLE);
	}

	public void hideVenueIcon() {
		navigationIcon.setVisibility(GONE);
	}

	public void hideVenueText() {
		navigationVenue.setVisibility(GONE);
	}

	public void showButtonText() {
		navigationButtonText.setVisibility(VISIBLE);
	}

	public void hideButtonText() {
		navigationButtonText.setVisibility(GONE);
	}

	/**
	 * This clones the current constraints, shrinks the button to the square min_size dimension and
	 * hides the button text. The visibility change goes through the ConstraintSet, so applyTo
	 * writes it together with the new size.
	 */
	public void minimize() {
		setAddressSizeValuesCollapsed();

		ConstraintSet constraintSet = new ConstraintSet();
		constraintSet.clone(this);

		constraintSet.constrainWidth(navigationButton.getId(), getResources().getDimensionPixelSize(R.dimen.navigation_button_min_size));
		constraintSet.constrainHeight(navigationButton.getId(), getResources().getDimensionPixelSize(R.dimen.navigation_button_min_size));
		constraintSet.setVisibility(navigationButtonText.getId(), GONE);

		constraintSet.applyTo(this);

		// Both texts switch to the collapsed size, whether or not a venue is shown.
		navigationAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.navigation_button_address_text_size_collapsed));
		navigationVenue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.navigation_button_address_text_size_collapsed));
	}

	/**
	 * This reverses minimize: the button grows to max_size and its text becomes visible again.
	 * Both texts use the "no place" size even if a venue is currently shown.
	 */
	public void maximize() {
		ConstraintSet constraintSet = new ConstraintSet();
		constraintSet.clone(this);

		constraintSet.constrainWidth(navigationButton.getId(), getResources().getDimensionPixelSize(R.dimen.navigation_button_max_size));
		constraintSet.constrainHeight(navigationButton.getId(), getResources().getDimensionPixelSize(R.dimen.navigation_button_max_size));
		constraintSet.setVisibility(navigationButtonText.getId(), VISIBLE);

		constraintSet.applyTo(this);


		navigationAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.navigation_button_address_text_size_no_place));
		navigationVenue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.navigation_button_address_text_size_no_place));
	}

	/**
	 * The download runs through ImageLoader. The colour filter is applied only in
	 * onDownloadSuccess, so a failed load leaves the icon unfiltered.
	 */
	private void setVenueIcon(String url) {
		new ImageLoader()
			.url(url)
			.into(navigationIcon)
			.setCallbacks(new ImageLoader.CallbacksAdapter() {

				@Override
				public void onDownloadSuccess() {
					super.onDownloadSuccess();

					navigationIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
				}

			})
			.download();
	}

	/**
	 * This makes the venue text visible; hideVenueText is the only way it is hidden again.
	 */
	private void setVenue(String name) {
		navigationVenue.setText(name);
		navigationVenue.setVisibility(VISIBLE);
	}

	private void setAddressSizeValuesCollapsed() {
		navigationAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.navigation_button_address_text_size_collapsed));
	}

	/**
	 * true selects the "with place" dimension and false selects "no place". Sizes are set in
	 * pixels from getDimensionPixelSize.
	 */
	private void setAddressSizeValuesNormal(boolean placeAvailable) {
		if (placeAvailable) {
			navigationAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.navigation_button_address_text_size_with_place));
		} else {
			navigationAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.navigation_button_address_text_size_no_place));
		}
	}

	/**
	 * The bar calls these from its click handlers, and only when a listener is set.
	 */
	public interface Callbacks {
		void onNavigationClicked();
		void onEditClicked();
	}
}
