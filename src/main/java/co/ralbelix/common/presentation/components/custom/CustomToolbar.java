/*
 * Provides a toolbar view inflated from its own layout, with a title that is either text or an
 * image and three text-based actions: left, right and a secondary right. Each action's visibility,
 * text, font, size, color, capitalization and enabled state come from XML attributes and can be
 * changed later through setters. The view registers itself as click listener of the three action
 * views and forwards each click to an optional listener set per action. Its elevation follows the
 * visibility of the background bar, and its top padding can track status bar insets. init() must
 * run before initAttrs(), since the attribute pass writes into the child views that init() looks
 * up.
 */
package co.ralbelix.common.presentation.components.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.FontRes;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.R;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.ImageLoader;
import co.ralbelix.common.presentation.utils.InsetsUtils;
import co.ralbelix.common.presentation.utils.Side;
import co.ralbelix.common.presentation.utils.ViewUtils;

import java.util.EnumSet;

public class CustomToolbar extends FrameLayout implements View.OnClickListener {

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must come first, because initAttrs calls setters that dereference the child views
        // found there.
        init();
        initAttrs(attrs);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initAttrs(attrs);
    }

    private void init() {
        // Because the layout is attached to this view, inflate returns this view itself, so root
        // and this are the same object.
        View root = inflate(getContext(), R.layout.custom_toolbar, this);

        // A clickable view consumes touches, so taps on empty parts of the toolbar do not fall
        // through to views behind it.
        root.setClickable(true);

        toolbar = root.findViewById(R.id.toolbarBackground);
        leftAction = root.findViewById(R.id.toolbarLeftAction);
        // This view is the shared listener for all three actions; onClick tells them apart by view
        // id.
        leftAction.setOnClickListener(this);
        title = root.findViewById(R.id.toolbarTitle);
        image = root.findViewById(R.id.toolbarEtaIcon);
        rightAction = root.findViewById(R.id.toolbarRightAction);
        rightAction.setOnClickListener(this);
        secondaryRightAction = root.findViewById(R.id.toolbarSecondaryRightAction);
        secondaryRightAction.setOnClickListener(this);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomToolbar);
        // Read once here and reused by showToolbarView and showToolbarInvisibleView. When the
        // attribute is absent, the default is 10dp converted by ViewUtils.dpToPx.
        shadowHeight = typedArray.getDimensionPixelSize(R.styleable.CustomToolbar_toolbarShadowHeight,
                ViewUtils.dpToPx(
                        getResources(),
                        10.0F
                )
        );

        // The default true applies the status bar inset as top padding; false clears all padding
        // instead.
        if (typedArray.getBoolean(R.styleable.CustomToolbar_calculateStatusBarInsets, true)) {//calculate insets for normal use case
            showStatusBar();
        } else {
            hideStatusBar();
        }

        if (typedArray.getBoolean(R.styleable.CustomToolbar_showToolbarView, true)) {
            showToolbarView();
        } else {
            hideToolbarView();
        }

        // Defaults to the transparent color resource; setToolbarBackgroundColor also copies the
        // color onto the action views.
        setToolbarBackgroundColor(
                typedArray.getColor(
                        R.styleable.CustomToolbar_toolbarBackgroundColor,
                        ContextCompat.getColor(getContext(), R.color.transparent)
                )
        );
        // Attribute defaults for all three actions: hidden, enabled, navy100 text and 16dp size.
        // The left and right actions use gt_pressura_regular, and the secondary one uses the
        // taxibeat font.
        if (typedArray.getBoolean(R.styleable.CustomToolbar_showLeftAction, false)) showLeftAction();
        else hideLeftAction();
        setLeftActionTypeface(typedArray.getResourceId(R.styleable.CustomToolbar_leftActionTypeface, R.font.gt_pressura_regular));
        setLeftActionText(typedArray.getString(R.styleable.CustomToolbar_leftActionText));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the pixel value from getDimensionPixelSize is
        // applied without further scaling; the same holds for the other two size calls.
        setLeftActionSize(0, typedArray.getDimensionPixelSize(R.styleable.CustomToolbar_leftActionSize, ViewUtils.dpToPx(getResources(), 16.0F)));
        ColorStateList leftActionColorStateList = typedArray.getColorStateList(R.styleable.CustomToolbar_leftActionColor);
        setLeftActionColor(leftActionColorStateList != null ? leftActionColorStateList : ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.navy100)));
        setLeftActionEnabled(typedArray.getBoolean(R.styleable.CustomToolbar_leftActionEnabled, true));
        // A non-empty titleText wins. titleImage is read only when the text is missing or empty,
        // and with neither set, the title views keep their layout state.
        String title = typedArray.getString(R.styleable.CustomToolbar_titleText);
        if (title != null && !TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            Drawable titleImage = typedArray.getDrawable(R.styleable.CustomToolbar_titleImage);
            if (titleImage != null) {
                setTitleImage(titleImage);
            }
        }
        setTitleContentDescription(typedArray.getString(R.styleable.CustomToolbar_titleContentDescription));
        setRightActionContentDescription(typedArray.getString(R.styleable.CustomToolbar_rightActionContentDescription));
        setLeftActionContentDescription(typedArray.getString(R.styleable.CustomToolbar_leftActionContentDescription));
        ColorStateList titleColorStateList = typedArray.getColorStateList(R.styleable.CustomToolbar_titleColor);
        setTitleColor(titleColorStateList != null ? titleColorStateList : ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.navy100)));

        if (typedArray.getBoolean(R.styleable.CustomToolbar_showSecondaryRightAction, false)) showSecondaryRightAction();
        else hideSecondaryRghtAction();
        setSecondaryRightActionTypeface(typedArray.getResourceId(R.styleable.CustomToolbar_secondaryRightActionTypeface, R.font.taxibeat));
        setSecondaryRightActionText(typedArray.getString(R.styleable.CustomToolbar_secondaryRightActionText));
        setSecondaryRightActionSize(0, typedArray.getDimensionPixelSize(R.styleable.CustomToolbar_secondaryRightActionSize, ViewUtils.dpToPx(getResources(), 16.0F)));
        ColorStateList secondaryRightActionColorStateList = typedArray.getColorStateList(R.styleable.CustomToolbar_secondaryRightActionColor);
        setSecondaryRightActionColor(secondaryRightActionColorStateList != null ? secondaryRightActionColorStateList : ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.navy100)));
        // The capitalization defaults differ: false for the secondary right action, true for the
        // right action below.
        setCapitalizeSecondaryRightAction(typedArray.getBoolean(R.styleable.CustomToolbar_capitalizeSecondaryRightAction, false));
        setSecondaryRightActionEnabled(typedArray.getBoolean(R.styleable.CustomToolbar_secondaryRightActionEnabled, true));

        if (typedArray.getBoolean(R.styleable.CustomToolbar_showRightAction, false)) showRightAction();
        else hideRightAction();
        setRightActionTypeface(typedArray.getResourceId(R.styleable.CustomToolbar_rightActionTypeface, R.font.gt_pressura_regular));
        setRightActionText(typedArray.getString(R.styleable.CustomToolbar_rightActionText));
        setRightActionSize(0, typedArray.getDimensionPixelSize(R.styleable.CustomToolbar_rightActionSize, ViewUtils.dpToPx(getResources(), 16.0F)));
        ColorStateList rightActionColorStateList = typedArray.getColorStateList(R.styleable.CustomToolbar_rightActionColor);
        setRightActionColor(rightActionColorStateList != null ? rightActionColorStateList : ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.navy100)));
        setCapitalizeRightAction(typedArray.getBoolean(R.styleable.CustomToolbar_capitalizeRightAction, true));
        setRightActionEnabled(typedArray.getBoolean(R.styleable.CustomToolbar_rightActionEnabled, true));

        // Returns the TypedArray to the pool; no attribute may be read from it after this.
        typedArray.recycle();
    }

    public void setShadowHeight(int height) {
        // Elevation exists only from Lollipop on; on older versions this method does nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setElevation(height);
        }
    }

    public void showStatusBar() {
        // In the layout editor preview, the status bar height resource is set directly as top
        // padding before the insets are applied.
        if (isInEditMode()) {
            setPadding(getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.statusBarHeightForTransluscentStatus), getPaddingRight(), getPaddingBottom());
        }
        // Passes the status bar height resource through InsetsUtils.getDefaultTopInset and applies
        // the result to the top side only.
        InsetsUtils.applyInsetsToView(this,
                InsetsUtils.getDefaultTopInset(
                        getResources()
                                .getDimensionPixelSize(
                                        R.dimen.statusBarHeightForTransluscentStatus
                                )
                ),
                false,
                EnumSet.of(Side.TOP)
        );
    }

    public void hideStatusBar() {
        // Zeroes the padding on all four sides, not only the top.
        setPadding(0, 0, 0, 0);
    }

    public void setCapitalizeRightAction(boolean capitalize) {
        rightAction.setCapitalize(capitalize);
    }

    public void setCapitalizeSecondaryRightAction(boolean capitalize) {
        secondaryRightAction.setCapitalize(capitalize);
    }

    public void showToolbarView() {
        toolbar.setVisibility(View.VISIBLE);
        // The shadow comes back with the bar. The INVISIBLE variant below also keeps the
        // elevation; only hideToolbarView removes it.
        setShadowHeight(shadowHeight);
    }

    public void showToolbarInvisibleView() {
        toolbar.setVisibility(View.INVISIBLE);
        setShadowHeight(shadowHeight);
    }

    public void hideToolbarView() {
        // Elevation drops to 0 so no shadow remains for a bar that takes no space.
        setShadowHeight(0);
        toolbar.setVisibility(View.GONE);
    }

    public boolean isBasicToolbarVisible() {
        // INVISIBLE and GONE both count as not visible.
        return toolbar.getVisibility() == View.VISIBLE;
    }

    public void setToolbarBackgroundColor(@ColorInt int color) {
        // The color goes on this view and on each action, so the actions share the bar's color.
        setBackgroundColor(color);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            leftAction.setBackgroundColor(color);
            rightAction.setBackgroundColor(color);
            secondaryRightAction.setBackgroundColor(color);
        } else {
            // Before Jelly Bean, each action gets its own drawable from createStatefulDrawable
            // instead of a plain color.
            leftAction.setBackgroundDrawable(createStatefulDrawable(color));
            rightAction.setBackgroundDrawable(createStatefulDrawable(color));
            secondaryRightAction.setBackgroundDrawable(createStatefulDrawable(color));
        }
    }

    public void hideLeftAction() {
        leftAction.setVisibility(View.GONE);
    }

    public void showLeftAction() {
        leftAction.setVisibility(View.VISIBLE);
    }

    public void showRightAction() {
        rightAction.setVisibility(View.VISIBLE);
    }

    public void hideRightAction() {
        rightAction.setVisibility(View.GONE);
    }

    public void showSecondaryRightAction() {
        secondaryRightAction.setVisibility(View.VISIBLE);
    }

    public void hideSecondaryRghtAction() {
        secondaryRightAction.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        this.title.setText(title);
        // Text and image share the title slot: showing one sets the other to GONE. Every
        // setTitleImage overload follows the same rule.
        this.title.setVisibility(View.VISIBLE);
        this.image.setVisibility(View.GONE);
    }

    public void setTitleContentDescription(String title) {
        this.title.setContentDescription(title);
    }

    public void setRightActionContentDescription(String contentDescription) {
        this.rightAction.setContentDescription(contentDescription);
    }

    public void setLeftActionContentDescription(String contentDescription) {
        this.leftAction.setContentDescription(contentDescription);
    }

    public void setTitleImage(Bitmap image) {
        this.image.setImageBitmap(image);
        this.image.setVisibility(View.VISIBLE);
        this.title.setVisibility(View.GONE);
    }

    public void setTitleImage(String imageUrl) {
        // Loads the image through ImageLoader into the image view. The switch from text to image
        // happens only in onDownloadSuccess, so the current title stays in place until that
        // callback runs.
        new ImageLoader()
                .url(imageUrl)
                .into(this.image)
                .setCallbacks(
                        new ImageLoader.CallbacksAdapter() {
                            @Override
                            public void onDownloadSuccess() {
                                super.onDownloadSuccess();
                                CustomToolbar.this.image.setVisibility(View.VISIBLE);
                                CustomToolbar.this.title.setVisibility(View.GONE);
                            }
                        })
                .download();
    }

    public int getTitleImageID() {
        // Returns the view id of the title image view, not the id of the image it shows.
        return image.getId();
    }

    public void setTitleImage(@DrawableRes int image) {
        this.image.setImageResource(image);
        this.image.setVisibility(View.VISIBLE);
        this.title.setVisibility(View.GONE);
    }

    public void setTitleImage(Drawable image) {
        this.image.setImageDrawable(image);
        this.image.setVisibility(View.VISIBLE);
        this.title.setVisibility(View.GONE);
    }

    public void setTitleColor(ColorStateList titleColor) {
        title.setTextColor(titleColor);
    }

    public void setLeftActionTypeface(@FontRes int typeface) {
        leftAction.setTypeface(typeface);
    }

    public void setLeftActionText(String leftActionText) {
        leftAction.setText(leftActionText);
    }

    public void setLeftActionColor(@ColorInt int leftActionColor) {
        leftAction.setTextColor(leftActionColor);
    }

    public void setLeftActionColor(ColorStateList leftActionColor) {
        leftAction.setTextColor(leftActionColor);
    }

    public void setLeftActionSize(int unit, float size) {
        leftAction.setTextSize(unit, size);
    }

    public void setLeftActionEnabled(boolean enabled) {
        leftAction.setEnabled(enabled);
    }

    public void setRightActionTypeface(@FontRes int typeface) {
        rightAction.setTypeface(typeface);
    }

    public void setRightActionText(String rightActionText) {
        rightAction.setText(rightActionText);
    }

    public void setRightActionColor(@ColorInt int rightActionColor) {
        rightAction.setTextColor(rightActionColor);
    }

    public void setRightActionColor(ColorStateList rightActionColor) {
        rightAction.setTextColor(rightActionColor);
    }

    public void setRightActionSize(int unit, float size) {
        rightAction.setTextSize(unit, size);
    }

    public void setSecondaryRightActionTypeface(@FontRes int typeface) {
        secondaryRightAction.setTypeface(typeface);
    }

    public void setSecondaryRightActionText(String rightActionText) {
        secondaryRightAction.setText(rightActionText);
    }

    public void setSecondaryRightActionColor(@ColorInt int rightActionColor) {
        secondaryRightAction.setTextColor(rightActionColor);
    }

    public void setSecondaryRightActionColor(ColorStateList rightActionColor) {
        secondaryRightAction.setTextColor(rightActionColor);
    }

    public void setSecondaryRightActionSize(int unit, float size) {
        secondaryRightAction.setTextSize(unit, size);
    }

    public void setLeftActionClickListener(OnClickListener leftActionClickListener) {
        // Replaces any earlier listener; with null, clicks on that action do nothing. The two
        // setters below work the same way.
        this.leftActionClickListener = leftActionClickListener;
    }

    public void setRightActionClickListener(OnClickListener rightActionClickListener) {
        this.rightActionClickListener = rightActionClickListener;
    }

    public void setSecondaryRightActionClickListener(OnClickListener secondaryRightActionClickListener) {
        this.secondaryRightActionClickListener = secondaryRightActionClickListener;
    }

    public void setRightActionEnabled(boolean enabled) {
        rightAction.setEnabled(enabled);
    }

    public void setSecondaryRightActionEnabled(boolean enabled) {
        secondaryRightAction.setEnabled(enabled);
    }

    public View getLeftActionView() {
        return leftAction;
    }

    public View getRightActionView() {
        return rightAction;
    }

    public View getSecondaryRightActionView() {
        return secondaryRightAction;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, and a click whose action has no listener is dropped.
        if (v.getId() == leftAction.getId()) {
            if (leftActionClickListener != null) {
                leftActionClickListener.onClick(v);
            }
        } else if (v.getId() == rightAction.getId()) {
            if (rightActionClickListener != null) {
                rightActionClickListener.onClick(v);
            }
        } else if (v.getId() == secondaryRightAction.getId()) {
            if (secondaryRightActionClickListener != null) {
                secondaryRightActionClickListener.onClick(v);
            }
        }
    }

    private Drawable createStatefulDrawable(@ColorInt int color) {
        Drawable drawable;

        // Color 0, which is fully transparent, picks the transparent selector. Any other color
        // tints the colored selector with MULTIPLY: a white pixel (1.0 per channel) times the
        // color gives exactly that color.
        if (color == 0) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.sel_toolbar_button_transparent);
        } else {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.sel_toolbar_button_colored);
            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }

        return drawable;
    }

    /**
     * Background bar whose visibility is set by showToolbarView, showToolbarInvisibleView and
     * hideToolbarView.
     */
    private LinearLayout toolbar;

    /**
     * Elevation in pixels, restored whenever the bar is shown.
     */
    private int shadowHeight;

    private TaxibeatTextView leftAction;
    private TaxibeatTextView title;
    private ImageView image;
    private TaxibeatTextView rightAction;
    private TaxibeatTextView secondaryRightAction;

    /**
     * Optional per-action listeners, null until set; onClick checks each one before calling it.
     */
    private OnClickListener leftActionClickListener, rightActionClickListener, secondaryRightActionClickListener;

    public void hideTitle() {
        // INVISIBLE keeps the title's space in the layout, unlike the GONE used when an image
        // replaces it.
        title.setVisibility(View.INVISIBLE);
    }

    public void showTitle() {
        // Shows the text view only; the visibility of the title image is left unchanged.
        title.setVisibility(View.VISIBLE);
    }
}
