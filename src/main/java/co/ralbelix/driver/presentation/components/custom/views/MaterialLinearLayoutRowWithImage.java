/*
 * Row view that inflates a fixed layout with a main label, a second text line and a right-side
 * text and image, and offers setters for their text, colors, typefaces and visibility. The
 * attribute constructor reads the label, the second text, icon and divider flags and a divider
 * drawable from XML and applies them through the same public setters. The plain constructor only
 * inflates the layout and looks up views, so none of those defaults are applied.
 */
package co.ralbelix.driver.presentation.components.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.FontRes;
import androidx.core.content.res.ResourcesCompat;

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.R;

public class MaterialLinearLayoutRowWithImage extends LinearLayout {

    TaxibeatTextView main_label;
    TaxibeatTextView date;
    ImageView icon_image;
    /**
     * Kept for loading font resources in the typeface setters.
     */
    Context ctx;
    TaxibeatTextView right_text;
    TaxibeatTextView right_image;
    LinearLayout lin_right;
    FrameLayout right_frame;

    public MaterialLinearLayoutRowWithImage(Context context) {
        super(context);
        this.ctx = context;
        LayoutInflater.from(context).inflate(R.layout.md_linearlayout_row_with_image, this);

        main_label = this.findViewById(R.id.main_label);
        date = this.findViewById(R.id.date);
        right_text = this.findViewById(R.id.right_text);
        right_image = this.findViewById(R.id.right_image);
        right_frame = this.findViewById(R.id.right_frame);
        lin_right = this.findViewById(R.id.lin_right);

    }

    public MaterialLinearLayoutRowWithImage(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.ctx = context;
        LayoutInflater.from(context).inflate(R.layout.md_linearlayout_row_with_image, this);

        main_label = this.findViewById(R.id.main_label);
        date = this.findViewById(R.id.date);
        right_text = this.findViewById(R.id.right_text);
        right_image = this.findViewById(R.id.right_image);
        right_frame = this.findViewById(R.id.right_frame);
        lin_right = this.findViewById(R.id.lin_right);

        String label;
        String description;
        boolean showIcon;
        int dividerColor;
        boolean showDivider;

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.MaterialLinearLayoutRowWithImage);

        // Attributes are read by position in the MaterialLinearLayoutRowWithImage styleable array,
        // so these indexes must match that array's order.
        label = ta.getString(7);
        description = ta.getString(0);
        showIcon = ta.getBoolean(9, true);
        showDivider = ta.getBoolean(2, true);
        dividerColor = ta.getResourceId(1,R.drawable.bottom_border_gray);
        // Recycled after the last read; the array must not be used after this.
        ta.recycle();

        // Order matters: the divider drawable is set on the label first so that a false divider
        // flag can then replace it with a transparent background.
        setDividerColor(dividerColor);
        setDividerVisible(showDivider);
        setIconImageVisible(showIcon);
        setMainLabel(label);
        setDate(description);

    }

    public void setIconImageResource(int resourceId) {
        this.icon_image.setImageResource(resourceId);
    }

    /**
     * Only false has an effect: it hides the icon and pads the label's left side by the
     * material_margin_left dimension. Passing true does not undo an earlier hide.
     */
    public void setIconImageVisible(boolean visible) {
        if(visible == false) {
            int dp24 = (int) getResources().getDimension(R.dimen.material_margin_left);
            main_label.setPadding(dp24, 0, 0, 0);
            icon_image.setVisibility(GONE);
        }
    }

    public void setMainLabel(String label) {
        main_label.setText(label);
    }

    public void setDate(String date) {
        this.date.setText(date);
    }

    /**
     * Takes a color resource id, not a color value; the same holds for the other text color
     * setters.
     */
    public void setMainLabelTextColor(int color) {
        this.main_label.setTextColor(getResources().getColor(color));
    }

    public void setMainLabelTypeface(@FontRes int typefaceResource) {
        // If the font resource cannot be loaded, the exception is printed and the label keeps its
        // current typeface.
        try {
            Typeface napaFont = ResourcesCompat.getFont(ctx, typefaceResource);
            main_label.setTypeface(napaFont);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDateTextColor(int color) {
        this.date.setTextColor(getResources().getColor(color));
    }
    public void setDateTypeface(@FontRes int typefaceResource) {
        try {
            Typeface napaFont = ResourcesCompat.getFont(ctx, typefaceResource);
            date.setTypeface(napaFont);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRightTextVisible(boolean visible) {
        right_text.setVisibility(visible?VISIBLE:GONE);
    }

    public void setRightTextColor(int color) {
        this.right_text.setTextColor(getResources().getColor(color));
    }

    public void setRightImageVisible(boolean visible) {
        right_image.setVisibility(visible?VISIBLE:GONE);
    }

    public void setLinRightBg(int bg) {
        this.lin_right.setBackgroundResource(bg);
    }

    /**
     * The dp value is converted to pixels and becomes the left padding; top, right and bottom
     * padding are set to 0.
     */
    public void setLinPadding(int end) {
        this.lin_right.setPadding(ViewUtils.dpToPx(getResources(), end), 0, 0, 0);
    }

    /**
     * Only false has an effect, making the label and right frame backgrounds transparent; true
     * leaves the current backgrounds alone.
     */
    public void setDividerVisible(boolean visible){
        if(visible ==false) {
            main_label.setBackgroundColor(getResources().getColor(R.color.transparent));
            right_frame.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Takes a drawable resource id and applies it as the label's background.
     */
    public void setDividerColor(int color) {
        main_label.setBackgroundDrawable(getResources().getDrawable(color));
    }

}
