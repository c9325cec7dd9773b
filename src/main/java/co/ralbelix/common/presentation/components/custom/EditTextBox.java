/*
 * A horizontal input box that wraps one edit field with an optional left marker (dot or icon), a
 * right action area (icon, delete button or loader) and an optional label that moves between a
 * large placeholder and a small floating title. Construction inflates the layout, applies styled
 * attributes through the public setters in a fixed order, then attaches a text watcher and a focus
 * listener. Text changes and focus changes both drive the shared fields inDeleteMode,
 * inFloatingLabelMode and state, which decide visibility and colours. setState re-enables editing
 * on every call, so only the Disabled and Fake_Focus states block input.
 */
package co.ralbelix.common.presentation.components.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.R;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.ViewUtils;

/**
 * The box registers itself as click listener for itself, the inner edit field and the delete
 * button, and onClick tells them apart by view id.
 */
public class EditTextBox extends LinearLayout implements View.OnClickListener {
    private static final long ANIMATION_DURATION = 100;

    private int textColor;
    private int placeholderColor;
    private int leftSideContentColor;
    private int rightSideContentColor;
    private int inputType;
    private int maxLength;
    private int rightSideImageSize;
    private int rightSideIconSize;
    private int leftSideIconSize;
    private int leftSideImageSize;
    /**
     * When true, the left marker takes the placeholder colour while the field is empty and the
     * content colour once text exists.
     */
    private boolean enablePlaceholderLeftContentColor;
    private boolean showDeleteButton;
    private boolean centerPlaceholder;

    private TaxibeatTextView label;
    private TaxibeatEditText editText;
    private FakeCursorIndicator fakeCursor;
    private RotateLoading loader;

    private FrameLayout leftSideContainer;
    private View leftDot;
    private View leftMargin;
    private ImageFont leftImagefont;
    private FrameLayout rightSideContainer;

    private View rightMargin;
    private ImageFont rightImageFont;
    private TaxibeatTextView deleteBtn;

    /**
     * True while the delete button is shown in place of the right icon; setRightSideTemplate reads
     * it so a template change does not bring the icon back over the delete button.
     */
    private boolean inDeleteMode;
    /**
     * True after the label has been moved into its small floating position; setLabelInputAnimation
     * reads it so an already floated label is not floated again on each focus gain.
     */
    private boolean inFloatingLabelMode;

    private boolean hideBackground;

    private String text;
    private String placeholder;

    /**
     * Key listener captured right after inflation, so enableEditText can restore it after
     * disableEditText has set the field's listener to null.
     */
    private KeyListener editTextKeyListener;

    private OnClickListener editBoxListener;

    private EditTextBoxState state = EditTextBoxState.Normal;

    private RightSideTemplate rightSideTemplate = RightSideTemplate.None;
    private LeftSideTemplate leftSideTemplate = LeftSideTemplate.None;

    private CenterTemplate centerTemplate = CenterTemplate.Normal;

    private ConstraintLayout centerTextContainer;
    /**
     * Starts as Disabled, which no case in setFloatingLabelStateUI handles, so setInitialUI
     * changes nothing until resolveFloatingLabelState has run under the LabelInput template.
     */
    private FloatingLabelState floatingLabelState = FloatingLabelState.Disabled;

    private EditTextBoxFocusChangeListener listener;

    public EditTextBox(Context context) {
        this(context, null);
    }

    public EditTextBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without their own params fill the width and wrap their height, instead of
        // the wrap-both default of a horizontal LinearLayout.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public EditTextBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context, attrs);
    }

    public void setListener(EditTextBoxFocusChangeListener listener) {
        this.listener = listener;
    }

    private void initViews(Context context, AttributeSet attrs) {
        // The layout must be inflated before any findViewById call, and every later setter relies
        // on these child references being set.
        inflate(getContext(), R.layout.edit_text_box, this);

        setOrientation(HORIZONTAL);

        leftSideContainer = (FrameLayout) findViewById(R.id.leftSideContainer);
        rightSideContainer = (FrameLayout) findViewById(R.id.rightSideContainer);
        leftImagefont = (ImageFont) findViewById(R.id.leftImagefont);
        leftDot = findViewById(R.id.leftDot);
        leftMargin = findViewById(R.id.leftMargin);
        rightMargin = findViewById(R.id.rightMargin);
        rightImageFont = (ImageFont) findViewById(R.id.rightImagefont);
        deleteBtn = (TaxibeatTextView) findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(this);
        editText = (TaxibeatEditText) findViewById(R.id.tv_edit_text);
        editText.setOnClickListener(this);
        // Read before any state change, so it holds the field's own listener rather than the null
        // that disableEditText installs.
        editTextKeyListener = editText.getKeyListener();
        fakeCursor = findViewById(R.id.fci_cursor);
        loader = findViewById(R.id.loader);
        label = findViewById(R.id.tv_label);
        centerTextContainer = findViewById(R.id.cnt_center_text);

        setOnClickListener(this);

        // Attributes are applied through the public setters, and their order matters: setText runs
        // while the center template is still Normal, so it does no floating-label work, and
        // setState runs before setInputType, which then overwrites the input type that setState
        // restored.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextBox);

            setText(a.getString(R.styleable.EditTextBox_ETBtext));
            setTextColor(a.getColor(R.styleable.EditTextBox_ETBtextColor, ContextCompat.getColor(getContext(), R.color.navy100)));
            setImeOptions(a.getInt(R.styleable.EditTextBox_android_imeOptions, 0));

            setPlaceholder(a.getString(R.styleable.EditTextBox_ETBplaceholder));
            setPlaceholderColor(a.getColor(R.styleable.EditTextBox_ETBplaceholderColor, ContextCompat.getColor(getContext(), R.color.navy50)));
            setCenterPlaceholder(a.getBoolean(R.styleable.EditTextBox_ETBcenterPlaceholder, false));

            // Default 2 maps to None through LeftSideTemplate.fromInt, so the left side is hidden
            // unless the attribute is given.
            setLeftSideTemplate(LeftSideTemplate.fromInt(a.getInt(R.styleable.EditTextBox_ETBleftSideTemplate, 2)));
            setLeftSideContentColor(a.getColor(R.styleable.EditTextBox_ETBleftSideContentColor, ContextCompat.getColor(getContext(), R.color.navy100)));

            // For the ImageFont template the icon text is applied first, and the drawable
            // attribute is used only when the icon font attribute is missing or empty.
            if (getLeftSideTemplate() == LeftSideTemplate.ImageFont) {
                setLeftSideIconFont(a.getString(R.styleable.EditTextBox_ETBleftSideIconFont));
                if (a.getString(R.styleable.EditTextBox_ETBleftSideIconFont) == null ||
                        a.getString(R.styleable.EditTextBox_ETBleftSideIconFont).equals("")) {
                    setLeftSideImage(a.getDrawable(R.styleable.EditTextBox_ETBleftSideImage));
                }
            }


            // Default 3 maps to None through RightSideTemplate.fromInt, leaving only the right
            // margin visible.
            setRightSideTemplate(RightSideTemplate.fromInt(a.getInt(R.styleable.EditTextBox_ETBrightSideTemplate, 3)));
            setRightSideContentColor(a.getColor(R.styleable.EditTextBox_ETBrightSideContentColor, ContextCompat.getColor(getContext(), R.color.navy25)));
            if (getRightSideTemplate() == RightSideTemplate.ImageFont) {
                setRightSideIconFont(a.getString(R.styleable.EditTextBox_ETBrightSideIconFont));
                if (a.getString(R.styleable.EditTextBox_ETBrightSideIconFont) == null ||
                        a.getString(R.styleable.EditTextBox_ETBrightSideIconFont).equals("")) {
                    setRightSideImage(a.getDrawable(R.styleable.EditTextBox_ETBrightSideImage));
                }
            }

            setCenterTemplate(CenterTemplate.fromInt(a.getInt(R.styleable.EditTextBox_ETBcenterTemplate, 0)));

            setHideBackground(a.getBoolean(R.styleable.EditTextBox_ETBhideBackground, false));
            setState(EditTextBoxState.fromInt(a.getInt(R.styleable.EditTextBox_ETBstate, 0)));

            setInputType(a.getInt(R.styleable.EditTextBox_android_inputType, InputType.TYPE_CLASS_TEXT));

            // A value of 0 leaves the field's input filters unchanged; see setMaxLength.
            setMaxLength(a.getInt(R.styleable.EditTextBox_ETBmaxLength, 0));

            // The WRAP_CONTENT default is assigned to both the width and the height of the icon
            // view.
            setLeftSideImageSize(a.getDimensionPixelOffset(R.styleable.EditTextBox_ETBleftSideImageSize,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT));
            setLeftSideIconSize(a.getDimensionPixelOffset(R.styleable.EditTextBox_ETBleftSideIconSize,
                    ViewUtils.dpToPx(getResources(), 16)));
            setRightSideImageSize(a.getDimensionPixelOffset(R.styleable.EditTextBox_ETBrightSideImageSize,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT));
            setRightSideIconSize(a.getDimensionPixelOffset(R.styleable.EditTextBox_ETBrightSideIconSize,
                    ViewUtils.dpToPx(getResources(), 16)));
            setEnablePlaceholderLeftContentColor(a.getBoolean(R.styleable.EditTextBox_ETBenablePlaceholderLeftContentColor,
                    true));
            setShowDeleteButton(a.getBoolean(R.styleable.EditTextBox_ETBshowDeleteButton,
                    true));

            // The TypedArray must be recycled after the last read, so every attribute lookup has
            // to stay above this call.
            a.recycle();
        }

        // Lets the box's own background selector reflect child states such as the inner field's
        // focus.
        setAddStatesFromChildren(true);
        setMinimumHeight(ViewUtils.dpToPx(getResources(), 54));

        // Run once with atStart true, so any error state set from attributes is kept instead of
        // being reset to Normal.
        initUIBasedOnText(editText.getText(), true);

        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {

            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Called on every edit, including the clear done by the delete button, so
                // delete-button visibility and the left-marker colour track the current length.
                initUIBasedOnText(charSequence, false);
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Local UI is updated before the external listener is told, so a listener that
                // reads the box sees the new delete-button and label layout.
                focusChangedActions();
                sendFocusChangeEvent(hasFocus);
            }
        });

    }

    private void sendFocusChangeEvent(boolean hasFocus) {
        if (listener != null) {
            listener.onFocusChangeListener(hasFocus);
        }
    }

    /**
     * Public so callers can re-run the focus-driven updates after changing focus or text by other
     * means.
     */
    public void focusChangedActions(){
        setDeleteButton();
        setLabelInputAnimation();
    }

    public void onClick(View v) {
        // Tapping the box outside the field notifies editBoxListener and then asks the field to
        // open the keyboard; tapping the field itself only notifies, and the delete button only
        // clears the text.
        if (v.getId() == getId()) {
            if (editBoxListener != null)
                editBoxListener.onClick(this);
            editText.openKeyboardAfter(0);
        } else if (v.getId() == editText.getId()) {
            if (editBoxListener != null)
                editBoxListener.onClick(this);
        } else if (v.getId() == deleteBtn.getId()) {
            // Clearing the text fires the text watcher, which hides the delete button again
            // because the length becomes 0.
            editText.setText("");
        }
    }

    /**
     * atStart is false for user edits, and then any error state is dropped first: a box in
     * Error_Inline whose user types "a" calls setState(Normal) and then goes on to colour the left
     * marker with the content colour.
     */
    private void initUIBasedOnText(CharSequence charSequence, boolean atStart) {
        if (!atStart) {
            if (state == EditTextBoxState.Error_Inline || state == EditTextBoxState.Error_Outline)
                setState(EditTextBoxState.Normal);
        }

        setDeleteButton();

        // Skipped for Error_Inline and Disabled so their fixed colours set in setState are not
        // replaced by the content or placeholder colour.
        if (state != EditTextBoxState.Error_Inline && state != EditTextBoxState.Disabled && enablePlaceholderLeftContentColor) {
            if (editText.length() > 0) {
                setFinalLeftSideContentColor(leftSideContentColor);
                // With centerPlaceholder, an empty field centres the hint and label, and the first
                // typed character moves both back to START.
                if (centerPlaceholder) {
                    editText.setGravity(Gravity.START);
                    label.setGravity(Gravity.START);
                }
            } else {
                setFinalLeftSideContentColor(placeholderColor);
                if (centerPlaceholder) {
                    editText.setGravity(Gravity.CENTER);
                    label.setGravity(Gravity.CENTER);
                }
            }
        }
    }

    private void setLabelInputAnimation() {
        // Focus gained floats the label once; in every other case the label drops back to
        // placeholder size only when the field is empty, so a label above typed text stays floated
        // after focus is lost.
        if (centerTemplate == CenterTemplate.LabelInput) {
            if (editText.hasFocus() && !inFloatingLabelMode) {
                enterFocusedFloatingLabelUI();
            } else {
                if (editText.length() == 0) {
                    exitFocusedFloatingLabelUI();
                }
            }
        }
    }

    /**
     * Reverses enterFocusedFloatingLabelUI: the label returns to size 18 without capitals and is
     * tied to the parent bottom, while the field and fake cursor are tied to the parent top so
     * they overlap it.
     */
    private void exitFocusedFloatingLabelUI() {
        inFloatingLabelMode = false;
        label.setVisibility(VISIBLE);
        label.setTextSize(18);
        label.setCapitalize(false);

        ConstraintSet constraintSet = new ConstraintSet();

        // The set is cloned from the live container so constraints not named below are kept when
        // it is applied.
        constraintSet.clone(centerTextContainer);

        constraintSet.connect(label.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.connect(editText.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(fakeCursor.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);

        constraintSet.applyTo(centerTextContainer);
    }

    private void setDeleteButton(){
        // The delete button needs all three conditions: non-empty text, focus on the field and
        // showDeleteButton; it then hides the right icon and margin in its place.
        if (editText.length() > 0 && editText.hasFocus() && showDeleteButton) {
            inDeleteMode = true;
            deleteBtn.setVisibility(VISIBLE);
            rightImageFont.setVisibility(GONE);
            rightMargin.setVisibility(GONE);
        } else {
            inDeleteMode = false;
            deleteBtn.setVisibility(GONE);

            // With no right template the margin keeps the end spacing; otherwise the right icon is
            // shown again once the delete button hides.
            if (getRightSideTemplate() == RightSideTemplate.None) {
                rightImageFont.setVisibility(GONE);
                rightMargin.setVisibility(VISIBLE);
            } else {
                rightImageFont.setVisibility(VISIBLE);
                rightMargin.setVisibility(GONE);
            }
        }
    }

    public void setDeleteButtonContentDescription(String contentDescription) {
        if (deleteBtn != null) {
            deleteBtn.setContentDescription(contentDescription);
        }
    }

    public void disableEditText() {
        // Captures the current input type into the shared inputType field so enableEditText can
        // put it back later.
        inputType = editText.getInputType();

        // A null key listener together with the two focusable flags stops both typing and focusing
        // the field.
        editText.setKeyListener(null);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }

    public void enableEditText() {
        editText.setKeyListener(editTextKeyListener);
        // Restores the input type saved by disableEditText or setInputType.
        editText.setInputType(inputType);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
    }

    /**
     * The fake cursor is shown and started while the real cursor is hidden, so only one cursor is
     * visible; hideFakeCursor reverses all three steps.
     */
    private void showFakeCursor() {
        fakeCursor.setVisibility(VISIBLE);
        fakeCursor.start();
        editText.setCursorVisible(false);
    }

    private void hideFakeCursor() {
        fakeCursor.setVisibility(GONE);
        fakeCursor.stop();
        editText.setCursorVisible(true);
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * setText on the field fires the text watcher before setInitialUI recomputes the
     * floating-label layout.
     */
    public void setText(String text) {
        this.text = text;
        editText.setText(text);
        setInitialUI();
    }

    public String getPlaceholder() {
        return placeholder;
    }

    /**
     * Under LabelInput the placeholder goes to the label and the hint is cleared so the text is
     * not shown twice; the template is read at call time, so setCenterTemplate should come first
     * when both are set.
     */
    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        if (centerTemplate == CenterTemplate.LabelInput) {
            label.setText(placeholder);
            editText.setHint("");
        } else {
            editText.setHint(placeholder);
        }
    }

    public RightSideTemplate getRightSideTemplate() {
        return rightSideTemplate;
    }

    /**
     * The floating-label state is recomputed only for the LabelInput template; under Normal it
     * keeps its earlier value.
     */
    private void resolveFloatingLabelState() {
        if (centerTemplate == CenterTemplate.LabelInput) {
            findFloatingLabelInputState();
        }
    }

    private void findFloatingLabelInputState() {
        // Null or empty text gives FocusedEmpty or Empty depending on focus, and any text gives
        // LabelEnabled.
        if (editText.getText() == null || editText.getText().length() == 0) {
            if (editText.hasFocus()) {
                floatingLabelState = FloatingLabelState.FocusedEmpty;
            } else {
                floatingLabelState = FloatingLabelState.Empty;
            }
        } else {
            floatingLabelState = FloatingLabelState.LabelEnabled;
        }
    }

    /**
     * Public entry point that recomputes the floating-label state and then applies its layout, in
     * that order.
     */
    public void setInitialUI() {
        resolveFloatingLabelState();
        setFloatingLabelStateUI();
    }

    private void setFloatingLabelStateUI() {
        switch (floatingLabelState) {
            case FocusedEmpty:
                enterFocusedFloatingLabelUI();
            case LabelEnabled:
                enterFocusedFloatingLabelUI();

            case Empty:
                enterEmptyEnabledFloatingLabelUI();
                break;
        }
    }

    /**
     * Only sets the label text and visibility; the label's size and constraints stay as they are.
     */
    private void enterEmptyEnabledFloatingLabelUI() {
        label.setText(placeholder);
        label.setVisibility(VISIBLE);
    }

    /**
     * Shrinks the label to size 12 in capitals and removes the label's bottom link and the field's
     * and fake cursor's top links, so the label sits above the text instead of over it.
     */
    private void enterFocusedFloatingLabelUI() {
        inFloatingLabelMode = true;
        label.setText(placeholder);
        label.setTextSize(12);
        label.setVisibility(VISIBLE);
        label.setCapitalize(true);

        ConstraintSet constraintSet = new ConstraintSet();

        constraintSet.clone(centerTextContainer);

        constraintSet.clear(label.getId(), ConstraintSet.BOTTOM);
        constraintSet.clear(editText.getId(), ConstraintSet.TOP);
        constraintSet.clear(fakeCursor.getId(), ConstraintSet.TOP);

        constraintSet.applyTo(centerTextContainer);

    }

    public void setRightSideTemplate(RightSideTemplate rightSideTemplate) {
        this.rightSideTemplate = rightSideTemplate;

        // None hides the icon and loader and shows the margin, while every other template first
        // shows the icon unless the delete button currently holds its place.
        if (rightSideTemplate == RightSideTemplate.None) {
            rightImageFont.setVisibility(GONE);
            rightMargin.setVisibility(VISIBLE);
            loader.setVisibility(GONE);
        } else {
            if (!inDeleteMode){
                rightImageFont.setVisibility(VISIBLE);
                rightMargin.setVisibility(GONE);
            }

            if (rightSideTemplate == RightSideTemplate.Search) {
                rightImageFont.setText("0");
                loader.setVisibility(GONE);
            } else if (rightSideTemplate == RightSideTemplate.Edit) {
                rightImageFont.setText("e");
                loader.setVisibility(GONE);
            } else if (rightSideTemplate == RightSideTemplate.Loading) {
                rightImageFont.setVisibility(GONE);
                deleteBtn.setVisibility(GONE);
                loader.setVisibility(VISIBLE);
            }
        }
    }

    public LeftSideTemplate getLeftSideTemplate() {
        return leftSideTemplate;
    }

    public void setLeftSideTemplate(LeftSideTemplate leftSideTemplate) {
        this.leftSideTemplate = leftSideTemplate;

        // None collapses the whole left container and shows a plain margin; otherwise exactly one
        // of the dot and the icon is shown for Dot and ImageFont.
        if (leftSideTemplate == LeftSideTemplate.None) {
            leftSideContainer.setVisibility(GONE);
            leftMargin.setVisibility(VISIBLE);
        } else {
            leftSideContainer.setVisibility(VISIBLE);
            leftMargin.setVisibility(GONE);

            if (leftSideTemplate == LeftSideTemplate.Dot) {
                leftDot.setVisibility(VISIBLE);
                leftImagefont.setVisibility(GONE);
            } else if (leftSideTemplate == LeftSideTemplate.ImageFont) {
                leftDot.setVisibility(GONE);
                leftImagefont.setVisibility(VISIBLE);
            } else {
                leftDot.setVisibility(GONE);
                leftImagefont.setVisibility(GONE);
            }
        }
    }

    public void setCenterTemplate(CenterTemplate centerTemplate) {
        this.centerTemplate = centerTemplate;

        // The Normal template hides the label; any other template shows it and clears the hint so
        // the placeholder appears only on the label.
        if (centerTemplate == CenterTemplate.Normal) {
            label.setVisibility(GONE);
        } else {
            label.setVisibility(VISIBLE);
            editText.setHint("");
        }
    }

    public CenterTemplate getCenterTemplate() {
        return centerTemplate;
    }

    public boolean isHideBackground() {
        return hideBackground;
    }

    public void setHideBackground(boolean hideBackground) {
        this.hideBackground = hideBackground;

        // Picks a transparent background or the default selector background; setState later swaps
        // in state-specific shapes only when this flag is false.
        if (hideBackground) {
            setBackgroundResource(R.drawable.transparent);
        } else {
            setBackgroundResource(R.drawable.beat_default_view_selector);
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        editText.setTextColor(textColor);
    }

    public int getPlaceholderColor() {
        return placeholderColor;
    }

    /**
     * Only stored; it is applied to the left marker by initUIBasedOnText and setState while the
     * field is empty.
     */
    public void setPlaceholderColor(int placeholderColor) {
        this.placeholderColor = placeholderColor;
    }

    public int getLeftSideContentColor() {
        return leftSideContentColor;
    }

    /**
     * The stored value is the base colour, while setFinalLeftSideContentColor only paints the
     * views, so error and disabled colours can be shown without losing it.
     */
    public void setLeftSideContentColor(int leftSideContentColor) {
        this.leftSideContentColor = leftSideContentColor;
        setFinalLeftSideContentColor(leftSideContentColor);
    }

    private void setFinalLeftSideContentColor(int color) {
        leftImagefont.setTextColor(color);
        leftImagefont.setTintColor(color);
        // The dot's background drawable is tinted with a MULTIPLY colour filter rather than
        // replaced.
        leftDot.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public int getRightSideContentColor() {
        return rightSideContentColor;
    }

    public void setRightSideContentColor(int rightSideContentColor) {
        this.rightSideContentColor = rightSideContentColor;
        rightImageFont.setTextColor(rightSideContentColor);
        rightImageFont.setTintColor(rightSideContentColor);
    }

    public void setLeftSideIconFont(String iconFont) {
        leftImagefont.setText(iconFont);
    }

    public void setLeftSideImage(@DrawableRes int imageResId) {
        leftImagefont.setImage(imageResId);
    }

    public void setLeftSideImage(@NonNull Bitmap bitmap) {
        leftImagefont.setImage(bitmap);
    }

    public void setLeftSideImage(Drawable drawable) {
        leftImagefont.setImage(drawable);
    }

    public void setLeftSideImage(String source) {
        leftImagefont.setImage(source);
    }

    public void setRightSideIconFont(String iconFont) {
        rightImageFont.setText(iconFont);
    }

    public void setRightSideImage(@DrawableRes int imageResId) {
        rightImageFont.setImage(imageResId);
    }

    public void setRightSideImage(@NonNull Bitmap bitmap) {
        rightImageFont.setImage(bitmap);
    }

    public void setRightSideImage(Drawable drawable) {
        rightImageFont.setImage(drawable);
    }

    public void setRightSideImage(String source) {
        rightImageFont.setImage(source);
    }

    public void setEditBoxListener(OnClickListener editBoxListener) {
        this.editBoxListener = editBoxListener;
    }

    public TaxibeatEditText getEditText() {
        return editText;
    }

    public EditTextBoxState getState() {
        return state;
    }

    /**
     * Text and left colours are first reset to their base values, so moving from Error_Inline or
     * Disabled to another state drops the orange or greyed look.
     */
    public void setState(EditTextBoxState state) {
        this.state = state;

        editText.setTextColor(getTextColor());
        setFinalLeftSideContentColor(leftSideContentColor);

        if (enablePlaceholderLeftContentColor) {
            // Runs for every state, and the state cases below then override these colours where
            // they need their own.
            if (editText.length() > 0) {
                setFinalLeftSideContentColor(leftSideContentColor);
                if (centerPlaceholder) {
                    editText.setGravity(Gravity.START);
                    label.setGravity(Gravity.START);
                }
            } else {
                setFinalLeftSideContentColor(placeholderColor);
                if (centerPlaceholder) {
                    editText.setGravity(Gravity.CENTER);
                    label.setGravity(Gravity.CENTER);
                }
            }
        }

        // Editing is re-enabled and the fake cursor hidden on every call, so only the Disabled and
        // Fake_Focus cases, which disable again, leave the field locked.
        enableEditText();
        hideFakeCursor();

        switch (state) {
            case Normal:
                if (!hideBackground) {
                    setBackgroundResource(R.drawable.beat_default_view_selector);
                }
                break;
            case Error_Inline:
                // Error_Inline changes only the colours, both to orange, and keeps the current
                // background.
                setFinalLeftSideContentColor(ContextCompat.getColor(getContext(), R.color.orange100));
                editText.setTextColor(ContextCompat.getColor(getContext(), R.color.orange100));
                break;
            case Error_Outline:
                if (!hideBackground) {
                    setBackgroundResource(R.drawable.beat_default_view_shape_error);
                }
                break;
            case Disabled:
                if (!hideBackground) {
                    setBackgroundResource(R.drawable.beat_default_view_shape_inactive);
                }
                editText.setTextColor(ContextCompat.getColor(getContext(), R.color.navy50));
                setFinalLeftSideContentColor(ContextCompat.getColor(getContext(), R.color.navy50));
                // disableEditText runs after the colour changes and saves the input type current
                // at this moment.
                disableEditText();
                break;
            case Fake_Focus:
                if (!hideBackground) {
                    setBackgroundResource(R.drawable.beat_default_view_shape_always_focused);
                }
                // Fake_Focus draws a focused-looking background and a fake cursor while real input
                // stays disabled.
                showFakeCursor();
                disableEditText();
                break;
        }
    }

    public void setImeOptions(int imeOptions) {
        this.editText.setImeOptions(imeOptions);
        // Re-applies the field's current input type straight after the IME options are set.
        editText.setInputType(editText.getInputType());
    }

    public void setInputType(int inputType) {
        // Shares the inputType field with disableEditText and enableEditText, so a type set here
        // is what enableEditText restores.
        this.inputType = inputType;
        editText.setInputType(inputType);
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // Any non-zero value replaces the whole filter array with one LengthFilter; for example 10
        // caps the text at 10 characters, and 0 keeps the existing filters.
        if (maxLength != 0)
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public int getLeftSideImageSize() {
        return leftSideImageSize;
    }

    public void setLeftSideImageSize(int leftSideImageSize) {
        this.leftSideImageSize = leftSideImageSize;
        // The same size is written to both width and height, so the icon view is square unless
        // WRAP_CONTENT is passed.
        ViewGroup.LayoutParams layoutParams = leftImagefont.getLayoutParams();
        layoutParams.width = leftSideImageSize;
        layoutParams.height = leftSideImageSize;
        leftImagefont.setLayoutParams(layoutParams);
    }

    public int getLeftSideIconSize() {
        return leftSideIconSize;
    }

    public void setLeftSideIconSize(int leftSideIconSize) {
        this.leftSideIconSize = leftSideIconSize;
        // The icon size goes to setTextSize of the icon view.
        leftImagefont.setTextSize(leftSideIconSize);
    }

    public int getRightSideImageSize() {
        return rightSideImageSize;
    }

    public void setRightSideImageSize(int rightSideImageSize) {
        this.rightSideImageSize = rightSideImageSize;
        ViewGroup.LayoutParams layoutParams = rightImageFont.getLayoutParams();
        layoutParams.width = rightSideImageSize;
        layoutParams.height = rightSideImageSize;
        rightImageFont.setLayoutParams(layoutParams);
    }

    public int getRightSideIconSize() {
        return rightSideIconSize;
    }

    public void setRightSideIconSize(int rightSideIconSize) {
        this.rightSideIconSize = rightSideIconSize;
        rightImageFont.setTextSize(rightSideIconSize);
    }

    public boolean isEnablePlaceholderLeftContentColor() {
        return enablePlaceholderLeftContentColor;
    }

    public void setEnablePlaceholderLeftContentColor(boolean enablePlaceholderLeftContentColor) {
        this.enablePlaceholderLeftContentColor = enablePlaceholderLeftContentColor;
    }

    public void setShowDeleteButton(boolean showDeleteButton) {
        this.showDeleteButton = showDeleteButton;
    }

    public boolean isCenterPlaceholder() {
        return centerPlaceholder;
    }

    public void setCenterPlaceholder(boolean centerPlaceholder) {
        this.centerPlaceholder = centerPlaceholder;
    }

    public void openKeyboard(){
        editText.openKeyboard();
    }

    public void closeKeyboard(){
        editText.closeKeyboard();
    }

    public void setDeleteBtnContentDescription(String contentDescription){
        if (deleteBtn != null){
            deleteBtn.setContentDescription(contentDescription);
        }
    }

    public void setRightSideContentDescription(String contentDescription){
        if (rightImageFont != null){
            rightImageFont.setContentDescription(contentDescription);
        }
    }

    public void setTextFieldContentDescription(String contentDescription){
        if(editText != null){
            editText.setContentDescription(contentDescription);
        }
    }

    /**
     * The right template in use before startLoader, restored by resetRightSideState when loading
     * stops.
     */
    private RightSideTemplate previousTemplate;

    public void startLoader(){
        // The current template is saved before it is replaced by Loading.
        previousTemplate = rightSideTemplate;
        setRightSideTemplate(RightSideTemplate.Loading);
        loader.start();
    }

    public void stopLoader(){
        // Only acts when the loader reports it is started, so stopLoader without an earlier
        // startLoader changes nothing.
        if (loader.isStarted()){
            resetRightSideState();
            loader.stop();
        }
    }

    private void resetRightSideState(){
        // Falls back to None when no template was saved.
        if (previousTemplate != null){
            setRightSideTemplate(previousTemplate);
        } else{
            setRightSideTemplate(RightSideTemplate.None);
        }

        // Re-runs the delete-button check, since setRightSideTemplate alone does not decide
        // between the delete button and the icon.
        setDeleteButton();
    }

    public enum EditTextBoxState {
        Normal,
        Error_Outline,
        Error_Inline,
        Disabled,
        Fake_Focus;

        /**
         * The default label shares case 0, so any value without its own case, for example 7,
         * returns Normal; the numbers match the styled attribute values read in initViews.
         */
        public static EditTextBoxState fromInt(int i) {
            switch (i) {
                default:
                case 0:
                    return Normal;
                case 1:
                    return Error_Outline;
                case 2:
                    return Error_Inline;
                case 3:
                    return Disabled;
                case 4:
                    return Fake_Focus;
            }
        }
    }

    public enum RightSideTemplate {
        Search,
        Edit,
        ImageFont,
        None,
        Loading;

        /**
         * Unlisted values fall through to Search; 3, the constructor's default, gives None.
         */
        public static RightSideTemplate fromInt(int i) {
            switch (i) {
                default:
                case 0:
                    return Search;
                case 1:
                    return Edit;
                case 2:
                    return ImageFont;
                case 3:
                    return None;
                case 4:
                    return Loading;
            }
        }
    }

    public enum LeftSideTemplate {
        Dot,
        ImageFont,
        None;

        /**
         * Unlisted values fall through to Dot; 2, the constructor's default, gives None.
         */
        public static LeftSideTemplate fromInt(int i) {
            switch (i) {
                default:
                case 0:
                    return Dot;
                case 1:
                    return ImageFont;
                case 2:
                    return None;
            }
        }
    }

    public enum CenterTemplate {
        Normal,
        LabelInput;

        /**
         * Any value other than 1 returns Normal.
         */
        public static CenterTemplate fromInt(int i) {
            switch (i) {
                default:
                case 0:
                    return Normal;
                case 1:
                    return LabelInput;
            }
        }
    }

    /**
     * Disabled is only the initial value; findFloatingLabelInputState sets the other three.
     */
    private enum FloatingLabelState {
        Empty,
        FocusedEmpty,
        LabelEnabled,
        Disabled,
    }

    /**
     * Called from the inner field's focus listener after the box has updated its own delete button
     * and label.
     */
    public interface EditTextBoxFocusChangeListener {
        void onFocusChangeListener(boolean hasFocus);
    }
}
