/*
 * A horizontal row made of an inflated toggle view and an optional label. The checked state is
 * kept only as the toggle's selected flag. init reads the styled attributes, falling back to
 * defaults, and then makes the whole row clickable. Each click flips the selection and notifies
 * the listener, whereas setChecked changes the state without notifying.
 */
package co.ralbelix.common.presentation.components.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.R;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;

public class TaxibeatCheckbox extends LinearLayout {

    private TaxibeatTextView toggle;
    private TaxibeatTextView label;

    private OnCheckedChangeListener onCheckedChangeListener;

    public TaxibeatCheckbox(Context context) {
        super(context);
        // A null attribute set means every styled attribute in init falls back to its default.
        init(null);
    }

    public TaxibeatCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TaxibeatCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(attrs);
    }

    public void setCheckboxBackground(@DrawableRes int bg) {
        toggle.setBackgroundResource(bg);
    }

    public void setCheckboxTextColor(@ColorInt int color) {
        toggle.setTextColor(color);
    }

    public void setCheckboxTextColor(ColorStateList colorStateList) {
        toggle.setTextColor(colorStateList);
    }

    public void setCheckboxContentDescription(String desc) {
        toggle.setContentDescription(desc);
    }

    public void setShowLabel(boolean showLabel) {
        if (showLabel) {
            label.setVisibility(VISIBLE);
        } else {
            label.setVisibility(GONE);
        }
    }

    public void setLabelText(String text) {
        label.setText(text);
    }

    public void setLabelTextSize(int unit, int size) {
        label.setTextSize(unit, size);
    }

    public void setLabelTextColor(@ColorInt int color) {
        label.setTextColor(color);
    }

    public void setLabelTextColor(ColorStateList colorStateList) {
        label.setTextColor(colorStateList);
    }

    public void setLabelMarginWithCheckbox(int margin) {
        // This requires the label's layout params to be MarginLayoutParams; setting them back
        // makes the new left margin take effect.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) label.getLayoutParams();
        marginLayoutParams.leftMargin = margin;
        label.setLayoutParams(marginLayoutParams);
    }

    public void setLabelContentDescription(String desc) {
        label.setContentDescription(desc);
    }

    /**
     * Changes the state without calling the listener.
     */
    public void setChecked(boolean checked) {
        toggle.setSelected(checked);
    }

    public boolean isChecked() {
        return toggle.isSelected();
    }

    public void setCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.taxibeat_checkbox, this);
        setOrientation(HORIZONTAL);
        toggle = (TaxibeatTextView) findViewById(R.id.tb_checkbox_toggle);
        label = (TaxibeatTextView) findViewById(R.id.tb_checkbox_label);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TaxibeatCheckbox);

        // With no checkboxBackground attribute, checkbox_bg is used.
        int checkboxDrawableResId = a.getResourceId(R.styleable.TaxibeatCheckbox_checkboxBackground, R.drawable.checkbox_bg);
        setCheckboxBackground(checkboxDrawableResId);

        // Test for ColorStateList before trying to pull out a color
        ColorStateList checkboxTextColor = a.getColorStateList(R.styleable.TaxibeatCheckbox_checkboxTextColor);
        if (checkboxTextColor != null) {
            setCheckboxTextColor(checkboxTextColor);
        } else {
            // A plain color or, failing that, white is used when no color state list was given.
            setCheckboxTextColor(a.getColor(R.styleable.TaxibeatCheckbox_checkboxTextColor, ContextCompat.getColor(getContext(), R.color.white)));
        }

        // The label is hidden unless showLabel is set.
        final boolean showLabel = a.getBoolean(R.styleable.TaxibeatCheckbox_showLabel, false);
        setShowLabel(showLabel);
        setLabelText(a.getString(R.styleable.TaxibeatCheckbox_labelText));
        setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.TaxibeatCheckbox_labelTextSize, getResources().getDimensionPixelSize(R.dimen.checkbox_label_text_size)));

        // Test for ColorStateList before trying to pull out a color
        ColorStateList labelColor = a.getColorStateList(R.styleable.TaxibeatCheckbox_labelTextColor);
        if (labelColor != null) {
            setLabelTextColor(labelColor);
        } else {
            // The label falls back to navy100 when no color or state list is given.
            setLabelTextColor(a.getColor(R.styleable.TaxibeatCheckbox_labelTextColor, ContextCompat.getColor(getContext(), R.color.navy100)));
        }

        setLabelMarginWithCheckbox(a.getDimensionPixelSize(R.styleable.TaxibeatCheckbox_checkboxLabelMargin, getResources().getDimensionPixelSize(R.dimen.checkbox_label_margin)));

        // Either description may be null when its attribute is absent.
        setCheckboxContentDescription(a.getString(R.styleable.TaxibeatCheckbox_checkboxContentDescription));
        setLabelContentDescription(a.getString(R.styleable.TaxibeatCheckbox_labelContentDescription));

        final boolean checked = a.getBoolean(R.styleable.TaxibeatCheckbox_checked, false);
        setChecked(checked);

        // The whole row, label included, toggles the checkbox on click.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelection();
            }
        });
        a.recycle();
    }

    /**
     * The selection is flipped before the listener runs, so isChecked already returns the new
     * state inside the callback.
     */
    private void toggleSelection() {
        toggle.setSelected(!toggle.isSelected());
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, isChecked());
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }
}
