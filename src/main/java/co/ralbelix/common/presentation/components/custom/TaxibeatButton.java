/*
 * A text view used as a button: it defaults to the theme's buttonStyle, keeps its own side and top
 * paddings but forces a 2dp bottom padding, and on API 21+ drops the state list animator. It
 * reports its own class name to accessibility services.
 */
package co.ralbelix.common.presentation.components.custom;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import co.ralbelix.common.R;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.ViewUtils;

public class TaxibeatButton extends TaxibeatTextView {

    public TaxibeatButton(Context context) {
        this(context, null);
    }

    public TaxibeatButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.buttonStyle);
    }

    public TaxibeatButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Fixed small bottom padding; other paddings are kept as they are.
        int paddingBottom = ViewUtils.dpToPx(getResources(), 2f);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), paddingBottom);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStateListAnimator exists only from Lollipop, and passing null removes the default
            // pressed-state animation.
            setStateListAnimator(null);
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return TaxibeatButton.class.getName();
    }
}
