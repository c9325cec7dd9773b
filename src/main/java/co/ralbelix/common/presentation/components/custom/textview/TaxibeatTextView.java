/*
 * A text view that reads three boolean XML attributes at construction to install a locale-aware
 * capitalizing transformation (all caps or first letter) and an underline paint flag. The
 * attribute code reuses the public setters, so XML and code set the same state.
 */
package co.ralbelix.common.presentation.components.custom.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.FontRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import co.ralbelix.common.R;
import co.ralbelix.common.presentation.utils.LocaleUtils;

import java.util.Locale;

public class TaxibeatTextView extends AppCompatTextView {
    public TaxibeatTextView(Context context) {
        super(context);
        initAttrs(null);
    }

    public TaxibeatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public TaxibeatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    public void setCapitalize(boolean capitalize) {

        // Caps use the locale of the current resource configuration. Passing false clears any
        // transformation, including one installed by setCapitalizeFirst.
        if (capitalize) {
            final Locale locale = LocaleUtils.localeCompat(getResources().getConfiguration());
            setTransformationMethod(new CapsTransformationMethod(locale, false));
        } else {
            setTransformationMethod(null);
        }
    }

    public void setCapitalizeFirst(boolean capitalize) {

        if (capitalize) {
            final Locale locale = LocaleUtils.localeCompat(getResources().getConfiguration());
            setTransformationMethod(new CapsTransformationMethod(locale, true));
        } else {
            setTransformationMethod(null);
        }
    }

    public void setUnderline(boolean underline) {

        if (underline) {
            // Only the underline bit is set or cleared, so other paint flags already on the view
            // are kept.
            setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            setPaintFlags(getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    public void setTypeface(@FontRes int font) {

        // Loads the font resource synchronously through ResourcesCompat and passes it to the
        // standard Typeface setter.
        setTypeface(ResourcesCompat.getFont(getContext(), font));
    }

    protected void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TaxibeatTextView);
        initCapitalizeAttrs(typedArray);
        setUnderline(typedArray.getBoolean(R.styleable.TaxibeatTextView_underline, false));
        // The array is recycled only after all three attributes have been read from it.
        typedArray.recycle();
    }

    private void initCapitalizeAttrs(TypedArray typedArray) {
        boolean capitalize = typedArray.getBoolean(R.styleable.TaxibeatTextView_capitalize, false);
        setCapitalize(capitalize);
        // Capitalize takes precedence: if both attributes are true, only the all-caps
        // transformation is installed. The first-letter attribute is read only in the other case,
        // because a later setCapitalizeFirst(false) would clear the all-caps method too.
        if (!capitalize) {
            setCapitalizeFirst(typedArray.getBoolean(R.styleable.TaxibeatTextView_capitalize_first, false));
        }
    }

}
