/*
 * Shows how a ride is paid and what it costs. One of two payment setters, cash or card, sets the
 * icon, title and subtitle, and setFareText styles the fare line. Further setters switch the fare
 * colour, the disclaimer and a fare info icon. Child views are looked up once in init and
 * afterwards changed only through these setters, while taps on the fare area go to the listener
 * passed to setFareClickListener.
 */
package co.ralbelix.driver.presentation.components.custom;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.ColorUtil;
import co.ralbelix.driver.R;

public class RidePaymentDetails extends LinearLayout {

    private TaxibeatTextView icon;
    private TaxibeatTextView title;
    private TaxibeatTextView subtitle;
    private TaxibeatTextView fare;
    private TaxibeatTextView disclaimer;
    private TaxibeatTextView fareInfoIcon;
    private LinearLayout fareContainer;

    public RidePaymentDetails(Context context) {
        super(context);
        init();
    }

    public RidePaymentDetails(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RidePaymentDetails(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Attaches the inflated layout to this view, so findViewById searches the new children; every
     * setter relies on these lookups having found their views.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ride_payment_details, this, true);
        icon = findViewById(R.id.paymentMeanIcon);
        title = findViewById(R.id.paymentMeanTitle);
        subtitle = findViewById(R.id.paymentMeanDescription);
        fare = findViewById(R.id.fareText);
        disclaimer = findViewById(R.id.disclaimer);
        fareInfoIcon = findViewById(R.id.fareInfoIcon);
        fareContainer = findViewById(R.id.fareContainer);
    }

    /**
     * Cash shows a regular-weight title at the plain title size and hides the subtitle;
     * setPaymentMeanCard makes the subtitle visible again.
     */
    public void setPaymentMeanCash() {
        icon.setText("9");
        icon.setTextColor(ColorUtil.getStyleAttributeColorValue(getContext(), R.attr.primaryTextColor, R.color.navy100));
        title.setText(R.string.cashKey);
        title.setTypeface(R.font.gt_pressura_regular);
        subtitle.setVisibility(GONE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.payment_title_text_size));
    }

    /**
     * Card uses a bold title, a mint icon colour, a visible subtitle and a separate title size
     * dimension.
     */
    public void setPaymentMeanCard() {
        icon.setText("w");
        icon.setTextColor(ContextCompat.getColor(getContext(), R.color.mint100));
        title.setText(R.string.prepaidRideNewKey);
        title.setTypeface(R.font.gt_pressura_bold);
        subtitle.setText(R.string.doNotReceiveCashKey);
        subtitle.setVisibility(VISIBLE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.payment_title_card_text_size));
    }

    /**
     * When fareText contains the rideFareKey string, the first key-length characters get the
     * regular font and everything from one character past the key gets bold. The key is therefore
     * expected to open the text and be followed by one separator, which is left unstyled. Example:
     * a key of length 4 in a 10-character text gives regular 0–4, index 4 untouched and bold 5–10.
     * Any other text is shown plain.
     */
    public void setFareText(String fareText, boolean hasCoupon, boolean isCash) {
        String boldKey;

        boldKey = getContext().getString(R.string.rideFareKey);

        if (fareText.contains(boldKey)) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fareText);
            spannableStringBuilder.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(getContext(), R.font.gt_pressura_regular)), 0, boldKey.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(getContext(), R.font.gt_pressura_bold)), boldKey.length() + 1, fareText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            fare.setText(spannableStringBuilder);
        } else {
            fare.setText(fareText);
        }

        // If there is no coupon and no cash, adjust text size
        if (!hasCoupon && !isCash) {
            // Only this branch sets a typeface; the coupon-or-cash branch changes only the size
            // and keeps whatever typeface was set before.
            fare.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.payment_fare_text_size_no_coupon_cash));
            fare.setTypeface(R.font.gt_pressura_bold);
        } else {
            fare.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.payment_fare_text_size_coupon_cash));
        }
    }

    public void setFareColorDisabled() {
        fare.setTextColor(ContextCompat.getColor(getContext(), R.color.navy50));
    }

    public void setFareColorNormal(){
        fare.setTextColor(ColorUtil.getStyleAttributeColorValue(getContext(), R.attr.primaryTextColor, R.color.navy100));
    }

    public boolean isDisclaimerVisible() {
        return disclaimer.getVisibility() == VISIBLE;
    }

    /**
     * true shows the disclaimer and false removes it from layout with GONE, and
     * isDisclaimerVisible reads that state back.
     */
    public void setDisclaimerVisibility(boolean visibility) {
        if (visibility) {
            disclaimer.setVisibility(VISIBLE);
        } else {
            disclaimer.setVisibility(GONE);
        }
    }

    public void setFareClickListener(View.OnClickListener listener) {
        fareContainer.setOnClickListener(listener);
    }

    public void showFareInfoIcon() {
        fareInfoIcon.setVisibility(VISIBLE);
    }

    public void hideFareInfoIcon() {
        fareInfoIcon.setVisibility(GONE);
    }
}
