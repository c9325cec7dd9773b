/*
 * A text-view button for a TaxibeatDialog, assembled by the nested Builder. The Builder collects
 * text, colors, backgrounds, typeface, position, style and click behaviour. buildButton inflates
 * the button from a layout, applies these settings in a fixed order and hands the button to the
 * dialog builder through appendButton. A click runs the listener, if any, with the dialog, and
 * then either shows the dialog builder's loading view or dismisses the dialog. fitsInOneLine
 * compares the measured label with one button's share of a fraction of the screen width.
 */
package co.ralbelix.common.presentation.components.custom.InApp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.FontRes;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.R;
import co.ralbelix.common.data.utils.LanguageUtils;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.ColorUtil;

public class TaxibeatDialogButton extends TaxibeatTextView {

    /**
     * Style codes read by buildButton; a Builder whose style stays -1 gets no preset id, colors or
     * default description.
     */
    public static final int STYLE_NEGATIVE = 0;
    public static final int STYLE_NEUTRAL = 1;
    public static final int STYLE_POSITIVE = 2;
    public static final int STYLE_CUSTOM = 3;

    /**
     * Default content descriptions used when none is set explicitly; STYLE_CUSTOM has no default.
     */
    public static final String STYLE_NEGATIVE_CONTENT_DESCRIPTION = "negativeBtn";
    public static final String STYLE_NEUTRAL_CONTENT_DESCRIPTION = "neutralBtn";
    public static final String STYLE_POSITIVE_CONTENT_DESCRIPTION = "positiveBtn";


    /**
     * Receives the owning dialog rather than the clicked view, so handlers can act on the dialog
     * directly.
     */
    public interface OnClickListener {
        void onClick(final Dialog dialog);
    }

    public static class Builder {
        private final Context context;
        private final TaxibeatDialog dialog;
        private final TaxibeatDialog.Builder dialogBuilder;
        /**
         * For the int fields, -1 marks "not set", so passing -1 (the int value of opaque white)
         * for a color is treated as unset.
         */
        private int backgroundColor = -1;
        private int backgroundResource = -1;
        private int textColor = -1;
        private @FontRes
        int typeface = R.font.gt_pressura_bold;
        private String text;
        private OnClickListener listener;
        private Drawable backgroundDrawable;
        private boolean loadingOnAction = false;
        private int style = -1;
        private int position = -1;
        private String contentDescription;

        /**
         * dialog is passed to listeners and dismissed on click, and dialogBuilder receives the
         * finished button.
         */
        public Builder(final Context context, final TaxibeatDialog dialog, final TaxibeatDialog.Builder dialogBuilder) {
            this.context = context;
            this.dialog = dialog;
            this.dialogBuilder = dialogBuilder;
        }

        public Builder setText(final String text) {
            this.text = text;
            return this;
        }

        public Builder setBackgroundColor(final int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setBackground(final Drawable backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
            return this;
        }

        public Builder setContentDescription(final String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        /**
         * buildButton applies the color selector, then the drawable, then this resource, so when
         * several are set the resource wins, then the drawable.
         */
        public Builder setBackground(final int backgroundResource) {
            this.backgroundResource = backgroundResource;
            return this;
        }

        public Builder setTextColor(final int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setPosition(final int position) {
            this.position = position;
            return this;
        }

        public Builder setTypeface(@FontRes final int typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder setStyle(final int style) {
            this.style = style;
            return this;
        }

        public Builder setOnClickListener(final OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * With loadingOnAction true, a click leaves the dialog open and switches the dialog
         * builder to its loading view instead of dismissing.
         */
        public Builder setOnClickListener(final OnClickListener listener, final boolean loadingOnAction) {
            this.listener = listener;
            this.loadingOnAction = loadingOnAction;
            return this;
        }

        /**
         * Returns the dialog builder, not this Builder, so a chain continues on the dialog after
         * each button.
         */
        public TaxibeatDialog.Builder buildButton() {
            // The cast needs the root of dialog_button to be a TaxibeatDialogButton; with a null
            // root, the layout params of that root element are not applied.
            final TaxibeatDialogButton button = (TaxibeatDialogButton) LayoutInflater.from(context).inflate(R.layout.dialog_button, null);

            if (text != null) {
                button.setText(text);
            }

            if (backgroundColor != -1) {
                final Drawable selector = ColorUtil.getSelector(backgroundColor);

                // setBackground exists from API 16; older devices use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    button.setBackground(selector);
                } else {
                    button.setBackgroundDrawable(selector);
                }
            }

            if (backgroundDrawable != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    button.setBackground(backgroundDrawable);
                } else {
                    button.setBackgroundDrawable(backgroundDrawable);
                }
            }
            if (backgroundResource != -1) {
                button.setBackgroundResource(backgroundResource);
            }

            if (textColor != -1) {
                button.setTextColor(textColor);
            }
            button.setTypeface(typeface);

            if (position != -1) {
                button.setPosition(position);
            }

            // The listener runs before the dismiss or the loading switch, so it sees the dialog
            // still showing.
            if (listener != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(dialog);
                        if (loadingOnAction) {
                            dialogBuilder.showLoadingOnActionView();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                // Without a listener, a click only dismisses the dialog.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            // Presets run after the custom settings and override them. For example,
            // setBackgroundColor(c) with STYLE_POSITIVE still ends with the mint drawable and navy
            // text. STYLE_CUSTOM only sets the id and keeps the custom look.
            if (style == STYLE_POSITIVE) {
                button.setId(R.id.btn_positive);
                button.setBackgroundResource(R.drawable.btn_beat_mint_positive);
                button.setTextColor(ContextCompat.getColor(context, R.color.navy100));

            } else if (style == STYLE_NEUTRAL) {
                button.setId(R.id.btn_neutral);
                button.setBackgroundResource(R.drawable.btn_beat_navy_neutral);
                button.setTextColor(ContextCompat.getColor(context, R.color.navy100));

            } else if (style == STYLE_NEGATIVE) {
                button.setId(R.id.btn_negative);
                button.setBackgroundResource(R.drawable.btn_beat_negative);
                button.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else if (style == STYLE_CUSTOM) {
                button.setId(R.id.btn_custom);
            }
            // Runs last, so an explicit description overrides the style default.
            setButtonContentDescription(button);

            return dialogBuilder.appendButton(button);
        }

        private void setButtonContentDescription(TaxibeatDialogButton button) {
            if (contentDescription != null) {
                button.setContentDescription(contentDescription);
                return;
            }
            // STYLE_CUSTOM and unset styles fall through, leaving the inflated description
            // untouched.
            switch (style) {
                case STYLE_NEGATIVE:
                    button.setContentDescription(STYLE_NEGATIVE_CONTENT_DESCRIPTION);
                    break;
                case STYLE_NEUTRAL:
                    button.setContentDescription(STYLE_NEUTRAL_CONTENT_DESCRIPTION);
                    break;
                case STYLE_POSITIVE:
                    button.setContentDescription(STYLE_POSITIVE_CONTENT_DESCRIPTION);
                    break;

            }
        }
    }

    private int position;
    private OnClickListener listener;

    public TaxibeatDialogButton(Context context) {
        super(context);
    }

    public TaxibeatDialogButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaxibeatDialogButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Per-button space is the dialog width share divided by the button count, truncated to int,
     * minus one divider and both side paddings. Example: weight 80 on a 1080px screen gives 864;
     * with 2 buttons that is 432, minus a 2px divider and 2×16px padding, leaving 398. The label
     * fits if it is narrower than 393.
     */
    public boolean fitsInOneLine(int totalNumberOfButtons) {
        final float width_weight = getResources().getInteger(R.integer.dialog_width_weight) / 100f;
        float desiredWidth = getResources().getDisplayMetrics().widthPixels * width_weight;
        int available_horizontal_space = (int) ((int) (desiredWidth / totalNumberOfButtons) - getResources().getDimensionPixelSize(R.dimen.dialog_buttons_divider_width) - (getResources().getDimension(R.dimen.dialog_button_paddingLeftRight) * 2));

        // Measures the text as LanguageUtils capitalizes it, using this view's paint.
        String text = LanguageUtils.get().capitalize(getText().toString());
        Rect rect = new Rect();
        getPaint().getTextBounds(text, 0, text.length(), rect);

        // The extra 5px keeps a label that nearly fills the space from being counted as fitting.
        if (rect.width() < available_horizontal_space - 5) {
            return true;
        }

        return false;
    }
}
