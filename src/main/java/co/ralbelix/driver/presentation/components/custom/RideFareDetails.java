/*
 * Shows a ride's fare breakdown: the fare, a discount, tolls, the payment method and the total.
 * Callers pass strings that are already formatted, and this view shows them as given. Each row has
 * its own setter and its own visibility toggle, and these can be called in any order after
 * construction. The tolls row can also show an info element, and tapping anywhere on that row goes
 * to a listener the caller supplies.
 */
package co.ralbelix.driver.presentation.components.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.ColorUtil;
import co.ralbelix.driver.R;

public class RideFareDetails extends ConstraintLayout {
	private      TaxibeatTextView fareLabel;
	private      TaxibeatTextView fareAmount;
	private      TaxibeatTextView singleTollNameLabel;
	private      TaxibeatTextView tollsLabel;
	private      TaxibeatTextView tollsInfo;
	private      TaxibeatTextView tollsAmount;
	private      View             divider;
	private      TaxibeatTextView paymentIcon;
	private      TaxibeatTextView paymentDescription;
	private      TaxibeatTextView discountLabel;
	private      TaxibeatTextView discountAmount;
	private      TaxibeatTextView totalFare;


	public RideFareDetails(Context context) {
		super(context);
		init();
	}

	public RideFareDetails(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RideFareDetails(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Each constructor calls this, so every view field is set before any public setter runs.
	 * Because the layout is inflated into this view, findViewById can find the children. If the
	 * layout lacks one of these ids, that field stays null and its setter throws.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.ride_fare_details, this);

		fareLabel = findViewById(R.id.rfd_fareLabel);
		fareAmount = findViewById(R.id.rfd_fareAmount);
		discountLabel = findViewById(R.id.rfd_discountLabel);
		discountAmount = findViewById(R.id.rfd_discountAmount);
		singleTollNameLabel = findViewById(R.id.rfd_singleTollNameLabel);
		tollsLabel = findViewById(R.id.rfd_tollsLabel);
		tollsInfo = findViewById(R.id.rfd_tollsInfo);
		tollsAmount = findViewById(R.id.rfd_tollsAmount);
		divider = findViewById(R.id.rfd_divider);
		paymentIcon = findViewById(R.id.rfd_paymentIcon);
		totalFare = findViewById(R.id.rfd_totalFare);
		paymentDescription = findViewById(R.id.rfd_paymentDescription);
	}

	/**
	 * The label text is read from a string resource on every call. The value is shown exactly as
	 * given, with no formatting.
	 */
	public void setFare(String value) {
		fareLabel.setText(getContext().getString(R.string.rideFareKey));
		fareAmount.setText(value);
	}

	/**
	 * The divider is hidden and shown with the fare row, so hiding the fare also removes that
	 * separator line.
	 */
	public void setFareVisibility(boolean isVisible) {
		int visibility = isVisible ? VISIBLE : GONE;
		fareLabel.setVisibility(visibility);
		fareAmount.setVisibility(visibility);
		divider.setVisibility(visibility);
	}

	/**
	 * The label comes from a fixed string resource, and the amount is shown verbatim.
	 */
	public void setDiscount(String value) {
		discountLabel.setText(getContext().getString(R.string.discountPaidByBeatKey));
		discountAmount.setText(value);
	}

	public void setDiscountVisibility(boolean isVisible) {
		int visibility = isVisible ? VISIBLE : GONE;
		discountLabel.setVisibility(visibility);
		discountAmount.setVisibility(visibility);
	}

	/**
	 * This three-argument form also shows the toll-name line. For example, setTolls("Tolls",
	 * "Bridge", "2.50") fills the name line, while the two-argument overload hides it.
	 */
	public void setTolls(String title, String tollsName, String value) {
		tollsLabel.setText(title);
		singleTollNameLabel.setVisibility(VISIBLE);
		singleTollNameLabel.setText(tollsName);
		tollsAmount.setText(value);
	}

	public void setTolls(String title, String value) {
		singleTollNameLabel.setVisibility(GONE);
		tollsLabel.setText(title);
		tollsAmount.setText(value);
	}

	/**
	 * This also toggles the toll-name label. It does not touch the info element, which only
	 * showTollsInfo and hideTollsInfo control.
	 */
	public void setTollsVisibility(boolean isVisible) {
		int visibility = isVisible ? VISIBLE : GONE;
		tollsLabel.setVisibility(visibility);
		tollsAmount.setVisibility(visibility);
		singleTollNameLabel.setVisibility(visibility);
	}

	/**
	 * The same listener goes on the label, the info element and the amount, so a tap anywhere on
	 * the tolls row fires it.
	 */
	public void showTollsInfo(OnClickListener listener) {
		tollsLabel.setOnClickListener(listener);
		tollsInfo.setOnClickListener(listener);
		tollsInfo.setVisibility(VISIBLE);
		tollsAmount.setOnClickListener(listener);
	}

	/**
	 * Clearing the listener on all three views with null stops the row from reacting to taps.
	 */
	public void hideTollsInfo() {
		tollsLabel.setOnClickListener(null);
		tollsInfo.setOnClickListener(null);
		tollsInfo.setVisibility(GONE);
		tollsAmount.setOnClickListener(null);
	}

	/**
	 * The icon text is set to a fixed character. Its colour comes from the theme's
	 * primaryTextColor attribute, with the navy colour resource as the fallback.
	 */
	public void setFarePaymentCash() {
		paymentIcon.setText("9");
		paymentIcon.setTextColor(ColorUtil.getStyleAttributeColorValue(getContext(), R.attr.primaryTextColor, R.color.navy100));
	}

	/**
	 * This colour is a fixed resource and does not follow the theme, unlike the cash variant.
	 */
	public void setFarePaymentCredit() {
		paymentIcon.setText("w");
		paymentIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.mint100));
	}

	public void setFareDescription(String description) {
		paymentDescription.setText(description);
	}

	public void setTotalFare(String totalFare) {
		this.totalFare.setText(totalFare);
	}
}
