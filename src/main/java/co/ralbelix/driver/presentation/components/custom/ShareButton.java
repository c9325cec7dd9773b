/*
 * Shows a tappable share option made of a label and an icon glyph, set up from XML attributes or
 * through setters, and reports taps as a value object. Construction inflates the layout and looks
 * up the two text views before it applies attributes, because the visible setters write into those
 * views. Each setter stores its value in a field, and the text, icon and color setters also push
 * it into textTV or iconTV. A click copies the current fields into a new ShareButtonInfo and hands
 * it to the registered OnShareClickedListener.
 */
package co.ralbelix.driver.presentation.components.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.driver.R;

public class ShareButton extends FrameLayout implements View.OnClickListener {

    private TaxibeatTextView textTV;
    private TaxibeatTextView iconTV;
    private String text;
    private String icon;
    /**
     * Only stored and passed on in ShareButtonInfo; no view displays it.
     */
    private String packageName;
    /**
     * Stays null when the view is built without attributes, since setShareType is then never
     * called; the XML path always sets it through fromInt.
     */
    private ShareType shareType;
    private int iconColor;


    private OnShareClickedListener onShareClickedListener;

    public ShareButton(@NonNull Context context) {
        this(context, null);
    }

    public ShareButton(@NonNull Context context,
                       @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareButton(@NonNull Context context,
                       @Nullable AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Inflation must come before findViewById, and both must come before the setters below,
        // because setText, setIcon and setIconColor write straight into textTV and iconTV.
        inflate(getContext(), R.layout.share_button, this);
        textTV      = findViewById(R.id.textTV);
        iconTV      = findViewById(R.id.iconTV);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShareButton);
            // Attributes are read by their position in the R.styleable.ShareButton array, so each
            // index must match the order of that declaration; a missing string attribute comes
            // back null and is stored as null.
            setText(typedArray.getString(4));
            setIcon(typedArray.getString(0));
            setPackageName(typedArray.getString(2));
            // Without a color attribute the icon falls back to R.color.blueish_black.
            setIconColor(typedArray.getColor(1 , ContextCompat.getColor(getContext(), R.color.blueish_black)));
            // A missing share type attribute reads as 0, which fromInt maps to Other.
            setShareType(ShareType.fromInt(typedArray.getInt(3, 0)));
            typedArray.recycle();
        }
        setBackgroundDrawable(getResources().getDrawable(R.drawable.share_button_bg));
        // The view is its own click listener, so replacing it through setOnClickListener elsewhere
        // stops OnShareClicked from firing.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener registered a tap does nothing; otherwise a fresh ShareButtonInfo is
        // built from the current values, so later setter calls do not alter one already delivered.
        if (onShareClickedListener != null) {
            ShareButtonInfo info = new ShareButtonInfo(text, icon, packageName, iconColor, shareType);
            onShareClickedListener.OnShareClicked(info);
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        textTV.setText(text);
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        iconTV.setText(icon);
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        iconTV.setTextColor(iconColor);
        this.iconColor = iconColor;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    public OnShareClickedListener getOnShareClickedListener() {
        return onShareClickedListener;
    }

    public void setOnShareClickedListener(OnShareClickedListener onShareClickedListener) {
        this.onShareClickedListener = onShareClickedListener;
    }

    /**
     * Plain mutable holder for the values a tap carries; the no-argument constructor leaves every
     * field at null or 0.
     */
    public static class ShareButtonInfo {
        private String text;
        private String icon;
        private String packageName;
        private int iconColor;
        private ShareType shareType;

        public ShareButtonInfo() {
        }

        public ShareButtonInfo(String text,
                               String icon,
                               String packageName,
                               int iconColor,
                               ShareType shareType) {
            this.text = text;
            this.icon = icon;
            this.packageName = packageName;
            this.iconColor = iconColor;
            this.shareType = shareType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public int getIconColor() {
            return iconColor;
        }

        public void setIconColor(int iconColor) {
            this.iconColor = iconColor;
        }

        public ShareType getShareType() {
            return shareType;
        }

        public void setShareType(ShareType shareType) {
            this.shareType = shareType;
        }

    }

    public interface OnShareClickedListener {
        void OnShareClicked(ShareButtonInfo shareButtonInfo);
    }


    public enum ShareType {
        Other,
        Sms,
        Email,
        PackageName;

        /**
         * Maps the stored integer to a constant: 0 Other, 1 Sms, 2 Email, 3 PackageName, and any
         * other number, such as -1 or 7, also Other.
         */
        public static ShareType fromInt(int value) {
            switch (value) {
                case 0:
                    return Other;
                case 1:
                    return Sms;
                case 2:
                    return Email;
                case 3:
                    return PackageName;
                default:
                    return Other;
            }
        }
    }

}
