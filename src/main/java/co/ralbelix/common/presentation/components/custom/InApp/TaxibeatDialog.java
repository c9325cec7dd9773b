/*
 * Builds and shows a full-screen modal dialog with a title, an image or icon glyph, web content, a
 * message and a row or column of buttons, all configured through the nested Builder. The Builder
 * creates the dialog, and so inflates its views, in its own constructor. It records settings
 * against sentinel defaults, and build() pushes only the values that were set onto the views and
 * then lays out the buttons. When an image URL is given, show() and the download callback share
 * three flags so the dialog appears only after the download succeeds or fails. Window size and dim
 * amount are applied in onCreate, so the dim amount must be set before the first show.
 */
package co.ralbelix.common.presentation.components.custom.InApp;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.FontRes;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.R;
import co.ralbelix.common.presentation.components.custom.ImageFont;
import co.ralbelix.common.presentation.components.custom.RotateLoading;
import co.ralbelix.common.presentation.components.custom.WebView.TaxibeatWebView;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.FormatUtils;
import co.ralbelix.common.presentation.utils.ImageDownloadUtils;

import java.util.ArrayList;

/**
 * Dialog subclass with a private constructor. Window setup, deferred showing and button layout
 * live here, while the Builder decides what gets configured.
 */
public class TaxibeatDialog extends Dialog {

    /**
     * Set as the close button's content description in initializeViews.
     */
    public static final String CLOSE_BUTTON_ACC_ID = "closeDialogBtnAccId";

    /**
     * Direction codes read by fillButtons and createDivider. A horizontal request is downgraded to
     * vertical unless there are exactly two buttons that each fit on one line.
     */
    public static final int BUTTONS_LAYOUT_HORIZONTAL = 0;
    public static final int BUTTONS_LAYOUT_VERTICAL = 1;

    /**
     * Dim applied behind the window, copied into the window attributes in initLayoutParams during
     * onCreate.
     */
    private float dimAmount = 0.85f;
    /**
     * Set by build() when there are no buttons; it lets a click on the main layout dismiss the
     * dialog.
     */
    private boolean cancelOnTouchOutside = false;

    /**
     * Deferred-show handshake: showDialogRequested records a show() call that could not run yet,
     * downloadImageRequested marks that an image URL download was started, and
     * downloadImageReceived marks that it finished either way. Showing is allowed when no download
     * was requested or its result has arrived.
     */
    private boolean showDialogRequested = false;
    private boolean downloadImageRequested = false;
    private boolean downloadImageReceived = false;

    /**
     * Assigned in initializeViews during construction, before any Builder method or build()
     * touches them.
     */
    private TaxibeatTextView title;
    private RotateLoading rotateloading;
    private ImageFont imageFont;
    private TaxibeatWebView webView;
    private TaxibeatTextView message;
    private LinearLayout buttonsLayout;

    /**
     * Made visible only by fillNoButtons, when the dialog has no buttons.
     */
    private TaxibeatTextView closeButton;

    private LinearLayout contentPanel;

    /**
     * Its click listener dismisses the dialog only while cancelOnTouchOutside is true.
     */
    private LinearLayout main;

    /**
     * Collects settings and applies them to one dialog instance that already exists from the
     * Builder's construction. build() returns that same instance, so calling build() twice
     * reapplies the settings to one dialog and adds the button views a second time.
     */
    public static class Builder {
        private final Context context;
        private final TaxibeatDialog dialog;

        /**
         * Sentinels meaning "not set" are -1 for the numeric options, 0 for the gravities and null
         * for objects. A caller value equal to its sentinel is ignored by build(), so
         * setTitleColor(-1) leaves the layout's own color in place.
         */
        private float dimAmount = -1.0f;
        private int backgroundColor = -1;

        private CharSequence title;
        private float titleSize = -1f;
        private Rect titlePadding;
        private int titleColor = -1;
        private @FontRes
        int titleFont = -1;
        private int titleGravity = 0;

        /**
         * Passed to setCancelable in build(); false unless the caller changes it.
         */
        private boolean canCancel = false;

        private String titleContentDescription;

        private String imageContentDescription;
        private String imageUrl;
        private int imageResource = -1;
        private Bitmap image;
        private CharSequence iconFont;
        private float iconFontSize = -1f;
        private Rect imageFontPadding;
        private ImageView.ScaleType scaleType;

        private CharSequence message;
        private float messageSize = -1f;
        private Rect messagePadding;
        private int messageColor = -1;
        private @FontRes
        int messageFont = -1;
        private int messageGravity = 0;
        /**
         * Boxed so that null means not set; it is applied only on API 23 and up.
         */
        private Integer messageBreakStrategy = null;

        private String messageContentDescription;

        /**
         * Buttons are kept in the order appendButton received them, and fillButtons places them on
         * screen in that order.
         */
        private ArrayList<TaxibeatDialogButton> buttons = new ArrayList<>();

        private int buttonsDirection = BUTTONS_LAYOUT_HORIZONTAL;

        private String contentDescription;

        private String webUrl;

        /**
         * Constructor.
         *
         * @param context Context - Current context.
         */
        public Builder(Context context) {
            // The dialog is created here rather than in build(), so its views already exist for
            // showLoadingOnActionView and for button builders obtained from addButton before
            // build() runs.
            dialog = new TaxibeatDialog(context);
            this.context = context;
        }

        /**
         * Sets dialog's dim amount.
         *
         * @param dimAmount Float - Value of dim amount.
         * @return Current Builder.
         */
        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        /**
         * Sets dialog's background color.
         *
         * @param backgroundColor int - Color in hex.
         * @return Current Builder.
         */
        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Sets dialog's title.
         *
         * @param text String - A title text.
         * @return Current Builder.
         */
        public Builder setTitle(CharSequence text) {
            this.title = text;
            return this;
        }

        /**
         * Sets title's text size.
         *
         * @param titleSize Float - Font size.
         * @return Current Builder.
         */
        public Builder setTitleSize(float titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        /**
         * Sets title's padding.
         *
         * @param left   int - Left padding.
         * @param top    int - Top padding.
         * @param right  int - Right padding.
         * @param bottom int - Bottom padding.
         * @return Current Builder.
         */
        public Builder setTitlePadding(int left, int top, int right, int bottom) {
            // The Rect is created on first use and then reused, so a later call replaces the
            // earlier padding. While it stays null, build() leaves the layout's padding alone.
            if (titlePadding == null)
                titlePadding = new Rect();
            titlePadding.set(left, top, right, bottom);
            return this;
        }

        /**
         * Sets title's text color.
         *
         * @param titleColor int - Color in hex.
         * @return Current Builder.
         */
        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        /**
         * Sets title's font type.
         *
         * @param titleFont FontRes - Font ID.
         * @return Current Builder.
         */
        public Builder setTitleFont(@FontRes int titleFont) {
            this.titleFont = titleFont;
            return this;
        }

        /**
         * Sets title's gravity.
         *
         * @param titleGravity int - Gravity constant.
         * @return Current Builder.
         */
        public Builder setTitleGravity(int titleGravity) {
            this.titleGravity = titleGravity;
            return this;
        }

        /**
         * Sets image's scale type.
         *
         * @param scaleType ImageView.ScaleType - Scale type.
         * @return Current Builder.
         */
        public Builder setImageScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        /**
         * Sets dialog's image.
         *
         * @param imageUrl String - An url for image downloading.
         * @return Current Builder.
         */
        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        /**
         * Sets dialog's image.
         *
         * @param imageResource int - Drawable ID.
         * @return Current Builder.
         */
        public Builder setImageResource(int imageResource) {
            this.imageResource = imageResource;
            return this;
        }

        /**
         * Sets dialog's image.
         *
         * @param image Bitmap - An image.
         * @return Current Builder.
         */
        public Builder setImage(Bitmap image) {
            this.image = image;
            return this;
        }

        /**
         * Sets dialog's icon (Font's char sequence).
         *
         * @param iconFont CharSequence - Text char.
         * @return Current Builder.
         */
        public Builder setIconFont(CharSequence iconFont) {
            this.iconFont = iconFont;
            return this;
        }

        /**
         * Sets icon's font size.
         *
         * @param iconFontSize Float - font size value.
         * @return Current Builder.
         */
        public Builder setIconFontSize(float iconFontSize) {
            this.iconFontSize = iconFontSize;
            return this;
        }

        /**
         * Sets icon's padding.
         *
         * @param left   int - Left padding.
         * @param top    int - Top padding.
         * @param right  int - Right padding.
         * @param bottom int - Bottom padding.
         * @return Current Builder.
         */
        public Builder setImageFontPadding(int left, int top, int right, int bottom) {
            // Same lazily created, reused Rect as the title padding; the last call wins.
            if (imageFontPadding == null)
                imageFontPadding = new Rect();
            imageFontPadding.set(left, top, right, bottom);
            return this;
        }

        /**
         * Sets web content, which replaces the dialog's image.
         *
         * @param webUrl String - An url for web content.
         * @return Current Builder.
         */
        public Builder setWebUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        /**
         * Sets dialog's message.
         *
         * @param message String - Message text.
         * @return Current Builder.
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Sets message's text size.
         *
         * @param messageSize Float - Font size.
         * @return Current Builder.
         */
        public Builder setMessageSize(float messageSize) {
            this.messageSize = messageSize;
            return this;
        }

        /**
         * Sets message's padding.
         *
         * @param left   int - Left padding.
         * @param top    int - Top padding.
         * @param right  int - Right padding.
         * @param bottom int - Bottom padding.
         * @return Current Builder.
         */
        public Builder setMessagePadding(int left, int top, int right, int bottom) {
            // Same lazily created, reused Rect as the title padding; the last call wins.
            if (messagePadding == null)
                messagePadding = new Rect();
            messagePadding.set(left, top, right, bottom);
            return this;
        }

        /**
         * Sets message's text color.
         *
         * @param messageColor int - Color in hex.
         * @return Current Builder.
         */
        public Builder setMessageColor(int messageColor) {
            this.messageColor = messageColor;
            return this;
        }

        /**
         * Sets message's font type.
         *
         * @param messageFont FontRes - Font ID.
         * @return Current Builder.
         */
        public Builder setMessageFont(@FontRes int messageFont) {
            this.messageFont = messageFont;
            return this;
        }

        /**
         * Sets message's gravity.
         *
         * @param messageGravity int - Gravity constant.
         * @return Current Builder.
         */
        public Builder setMessageGravity(int messageGravity) {
            this.messageGravity = messageGravity;
            return this;
        }

        /**
         * Sets image content description.
         *
         * @param imageContentDescription String - Content description.
         * @return Current Builder.
         */
        public Builder setImageContentDescription(String imageContentDescription) {
            this.imageContentDescription = imageContentDescription;
            return this;
        }

        /**
         * Sets text break strategy for API >= 23 .
         *
         * @param breakStrategy int - Strategy.
         * @return Current Builder.
         */
        @TargetApi(Build.VERSION_CODES.M)
        public Builder setMessageBreakStrategy(int breakStrategy) {
            // Stored on any API level; build() checks the running version before applying it.
            this.messageBreakStrategy = breakStrategy;
            return this;
        }

        /**
         * Adds a new button for dialog.
         *
         * @return A builder for the new button.
         */
        public TaxibeatDialogButton.Builder addButton() {
            // Hands the context, this dialog and this Builder to the button's own builder.
            return new TaxibeatDialogButton.Builder(context, dialog, this);
        }

        /**
         * Appends a completely built button to the dialog.
         *
         * @return Current Builder.
         */
        public Builder appendButton(TaxibeatDialogButton button) {
            // There is no null or duplicate check. Appending the same button twice makes addView
            // fail in fillButtons, because an Android view can have only one parent.
            buttons.add(button);
            return this;
        }

        /**
         * Sets direction of buttons' layout.
         *
         * @param buttonsDirection Integer - Direction code.
         * @return Current Builder.
         */
        public Builder setButtonsDirection(int buttonsDirection) {
            this.buttonsDirection = buttonsDirection;
            return this;
        }

        /**
         * Sets possibility to cancel dialog.
         *
         * @param canCancel boolean - Cancelable flag.
         * @return Current Builder.
         */
        public Builder setCanCancel(boolean canCancel) {
            this.canCancel = canCancel;
            return this;
        }

        /**
         * Sets content description.
         *
         * @param contentDescription String - Content description.
         * @return Current Builder.
         */
        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        /**
         * Sets title content description.
         *
         * @param titleContentDescription String - Content description.
         * @return Current Builder.
         */
        public Builder setTitleContentDescription(String titleContentDescription) {
            this.titleContentDescription = titleContentDescription;
            return this;
        }

        /**
         * Sets message content description.
         *
         * @param messageContentDescription String - Content description.
         * @return Current Builder.
         */
        public Builder setMessageContentDescription(String messageContentDescription) {
            this.messageContentDescription = messageContentDescription;
            return this;
        }

        /**
         * Shows a loading indicator in place of the dialog's buttonsLayout.
         *
         * @return Current Builder.
         */
        public Builder showLoadingOnActionView() {
            // Acts on the dialog immediately rather than at build(). The buttons row keeps its
            // space as INVISIBLE while the spinner runs, and showButtonsOnActionView reverses
            // this.
            dialog.buttonsLayout.setVisibility(View.INVISIBLE);
            dialog.rotateloading.setVisibility(View.VISIBLE);
            dialog.rotateloading.start();
            return this;
        }

        /**
         * Creates a TaxibeatDialog using all of the parameters provided the Builder.
         *
         * @return The TaxibeatDialog.
         */
        public TaxibeatDialog build() {
            // Each setting is pushed only if it differs from its sentinel, so unset options keep
            // whatever the layout defines.
            if (dimAmount != -1f) {
                dialog.setDimAmount(dimAmount);
            }
            if (backgroundColor != -1) {
                dialog.setBackgroundColor(backgroundColor);
            }
            if (title != null) {
                // A Spanned title, Spannable ones included, goes to setSpannedTitleText and is
                // shown as is without LinkMovementMethod. Plain text goes through setTitleText and
                // FormatUtils.getMarkdown.
                if (title instanceof Spanned) {
                    dialog.setSpannedTitleText((Spanned) title);
                } else {
                    dialog.setTitleText(title);
                }
                // The title view is made visible only when text is given. The size, padding,
                // color, font and gravity below are applied even when there is no title text.
                dialog.getTitle().setVisibility(View.VISIBLE);
            }
            if (titleSize != -1f) {
                // Sizes are taken as raw pixels, not scaled units, so a value such as one from
                // getDimensionPixelSize is expected.
                dialog.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            }
            if (titlePadding != null) {
                dialog.getTitle().setPadding(titlePadding.left, titlePadding.top, titlePadding.right, titlePadding.bottom);
            }
            if (titleColor != -1) {
                dialog.getTitle().setTextColor(titleColor);
            }
            if (titleFont != -1) {
                dialog.getTitle().setTypeface(titleFont);
            }
            if (titleGravity != 0) {
                dialog.getTitle().setGravity(titleGravity);
            }
            if (imageUrl != null) {
                // The dialog waits for the image before it is shown
                dialog.downloadImageRequested = true;
                ImageDownloadUtils.get(context).downloadImage("dialogImage", imageUrl, new ImageDownloadUtils.ImageDownloadListener() {
                    @Override
                    public void onImageDownloadCompleted(Bitmap bm) {
                        // Marking receipt before calling show() lets show() pass its check. If
                        // show() was never requested, the image is only stored and the dialog
                        // waits for the caller's own show().
                        dialog.downloadImageReceived = true;
                        dialog.getImageFont().setImage(bm);
                        dialog.getImageFont().setVisibility(View.VISIBLE);
                        if (dialog.showDialogRequested) {
                            dialog.show();
                            dialog.showDialogRequested = false;
                        }
                    }

                    @Override
                    public void onImageDownloadFailed(Drawable drawable) {
                        // A failed download still releases the wait, so the dialog appears without
                        // the image instead of never appearing. The drawable argument is not used.
                        dialog.downloadImageReceived = true;
                        if (dialog.showDialogRequested) {
                            dialog.show();
                            dialog.showDialogRequested = false;
                        }
                    }
                });
            }
            // Image sources are applied in this order: resource, then bitmap, then icon text, and
            // each one makes the image view visible. A URL image is applied later still, whenever
            // its download completes.
            if (imageResource != -1) {
                dialog.getImageFont().setVisibility(View.VISIBLE);
                dialog.getImageFont().setImage(imageResource);
            }
            if (imageContentDescription != null) {
                dialog.getImageFont().setImageContentDescription(imageContentDescription);
            }
            if (image != null) {
                dialog.getImageFont().setVisibility(View.VISIBLE);
                dialog.getImageFont().setImage(image);
            }
            if (scaleType != null) {
                dialog.getImageFont().setScaleType(scaleType);
            }
            if (iconFont != null) {
                dialog.getImageFont().setVisibility(View.VISIBLE);
                dialog.getImageFont().setText(iconFont);
            }
            if (iconFontSize != -1f) {
                dialog.getImageFont().setTextSize(iconFontSize);
            }
            if (imageFontPadding != null) {
                dialog.getImageFont().setPadding(imageFontPadding.left,
                        imageFontPadding.top,
                        imageFontPadding.right,
                        imageFontPadding.bottom);
            }
            // This runs after every image step and hides the image view, so web content takes the
            // image's place. A URL image that arrives afterwards sets the image view visible again
            // in its callback.
            if (webUrl != null) {
                dialog.initWebView(webUrl);
            }

            if (message != null) {
                // The field's static type is CharSequence, so this always resolves to the
                // CharSequence overload, even for Spanned text. Spannable text is kept as is, and
                // any other text is converted by FormatUtils.getMarkdown.
                dialog.setMessageText(message);
                dialog.getMessage().setVisibility(View.VISIBLE);
            }
            if (messagePadding != null) {
                dialog.getMessage().setPadding(messagePadding.left, messagePadding.top, messagePadding.right, messagePadding.bottom);
            }
            if (messageSize != -1f) {
                dialog.getMessage().setTextSize(TypedValue.COMPLEX_UNIT_PX, messageSize);
            }
            if (messageColor != -1) {
                dialog.getMessage().setTextColor(messageColor);
            }
            if (messageFont != -1) {
                dialog.getMessage().setTypeface(messageFont);
            }
            if (messageGravity != 0) {
                dialog.getMessage().setGravity(messageGravity);
            }
            // setBreakStrategy exists only from API 23, hence the runtime check on top of the
            // annotation.
            if (messageBreakStrategy != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                dialog.getMessage().setBreakStrategy(messageBreakStrategy);
            }

            // setCancelable governs the back key. Clicks on the main layout are handled separately
            // through cancelOnTouchOutside below.
            dialog.setCancelable(canCancel);

            // With an empty list, fillButtons shows the close button instead, and the next step
            // lets clicks on the main layout dismiss the dialog, so it still has a way to close.
            dialog.fillButtons(buttons, buttonsDirection);
            if (buttons == null || buttons.size() == 0) {
                dialog.cancelOnTouchOutside = true;
            }

            if (contentDescription != null) {
                dialog.setContentDescription(contentDescription);
            }

            if (titleContentDescription != null) {
                dialog.getTitle().setContentDescription(titleContentDescription);
            }

            if (messageContentDescription != null) {
                dialog.getMessage().setContentDescription(messageContentDescription);
            }

            return dialog;
        }
    }

    /**
     * Private, so dialogs are made only through Builder. setContentView must come before
     * initializeViews because findViewById searches the inflated layout. Keyguard window flags are
     * added here, before the window is first shown.
     */
    private TaxibeatDialog(Context context) {
        super(context, R.style.TBLabsTheme_TbDialog);
        setContentView(R.layout.taxibeat_dialog);
        initializeViews();
        initializeKeyguard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs when the dialog is first created or shown, so the dim amount set by build() takes
        // effect here rather than at the moment it is set.
        super.onCreate(savedInstanceState);
        initLayoutParams();
    }

    @Override
    public void show() {
        // The request is recorded first so that the download callback can replay it. Example:
        // while an image URL is still downloading, show() sets showDialogRequested and returns
        // without showing. When onImageDownloadCompleted sets downloadImageReceived and calls
        // show() again, the check passes and the dialog appears. Any exception from super.show()
        // is swallowed, so the caller gets no signal if the dialog did not appear.
        try {
            showDialogRequested = true;
            if (!downloadImageRequested || downloadImageReceived) {
                super.show();
                showDialogRequested = false;
            }
        } catch (Exception ignored) {
        }
    }

    private void initializeViews() {
        main = (LinearLayout) findViewById(R.id.dialog_main);
        // Clicks here dismiss the dialog only when build() found no buttons.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelOnTouchOutside) {
                    dismiss();
                }
            }
        });
        closeButton = (TaxibeatTextView) findViewById(R.id.closeButton);
        // Always dismisses, whatever canCancel was set to.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeButton.setContentDescription(CLOSE_BUTTON_ACC_ID);

        contentPanel = (LinearLayout) findViewById(R.id.contentPanel);
        title = (TaxibeatTextView) findViewById(R.id.title);
        imageFont = (ImageFont) findViewById(R.id.imageFont);
        webView = (TaxibeatWebView) findViewById(R.id.webView);
        message = (TaxibeatTextView) findViewById(R.id.message);
        buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
        rotateloading = (RotateLoading) findViewById(R.id.rotateloading);


    }

    private void initializeKeyguard() {
        // The flags are added only if the app holds DISABLE_KEYGUARD. They let the dialog show
        // over the lock screen, dismiss the keyguard, turn the screen on and keep it on.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.DISABLE_KEYGUARD) == PackageManager.PERMISSION_GRANTED) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    private void initLayoutParams() {
        // Makes the window fill the screen in both directions and dims what lies behind it by
        // dimAmount, which is 0.85 unless the Builder set another value.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.dimAmount = dimAmount;
        getWindow().setAttributes(layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void setBackgroundColor(int backgroundColor) {
        contentPanel.setBackgroundColor(backgroundColor);
    }

    public TaxibeatTextView getTitle() {
        return title;
    }

    public void setTitleText(CharSequence title) {
        // LinkMovementMethod makes link spans in the text respond to taps. Spannable text is shown
        // unchanged; anything else is passed to FormatUtils.getMarkdown as a String.
        this.title.setMovementMethod(LinkMovementMethod.getInstance());
        if (title instanceof Spannable) {
            this.title.setText(title);
        } else {
            this.title.setText(FormatUtils.getMarkdown(title.toString()));
        }
    }

    public void setContentDescription(String contentDescription) {
        contentPanel.setContentDescription(contentDescription);
    }

    public void setSpannedTitleText(Spanned title) {
        // Shows the Spanned as given, and this method sets no movement method for it.
        this.title.setText(title);
    }

    public ImageFont getImageFont() {
        return imageFont;
    }

    public TaxibeatWebView getWebView() {
        return webView;
    }

    public void setDimAmount(float dimAmount) {
        // Only stores the value. It reaches the window in initLayoutParams, so it takes effect
        // only if set before onCreate runs.
        this.dimAmount = dimAmount;
    }

    public void initWebView(String url) {
        // Hides the image view and gives the content panel full height by changing its existing
        // layout params object.
        imageFont.setVisibility(View.GONE);
        contentPanel.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    public TaxibeatTextView getMessage() {
        return message;
    }

    public void setMessageText(CharSequence message) {
        this.message.setMovementMethod(LinkMovementMethod.getInstance());
        if (message instanceof Spannable) {
            this.message.setText(message);
        } else {
            this.message.setText(FormatUtils.getMarkdown(message.toString()));
        }
    }

    /**
     * Chosen only when the argument's static type is Spanned. It shows the text as given, without
     * a movement method.
     */
    public void setMessageText(Spanned message) {
        this.message.setText(message);
    }

    public LinearLayout getButtonsLayout() {
        return buttonsLayout;
    }

    public void showButtonsOnActionView() {
        // Undoes showLoadingOnActionView: the buttons come back, and the spinner is stopped and
        // removed from the layout with GONE.
        buttonsLayout.setVisibility(View.VISIBLE);
        rotateloading.stop();
        rotateloading.setVisibility(View.GONE);
    }

    public void fillNoButtons() {
        // With no buttons, this close button is the dismissal route, alongside the main-layout
        // clicks that build() enables.
        closeButton.setVisibility(View.VISIBLE);
    }

    public void fillButtons(ArrayList<TaxibeatDialogButton> buttons) {
        // Defaults to horizontal, which fillButtons still turns into vertical unless exactly two
        // buttons fit.
        fillButtons(buttons, BUTTONS_LAYOUT_HORIZONTAL);
    }

    public void fillButtons(ArrayList<TaxibeatDialogButton> buttons, int buttonsLayout) {
        // An empty list returns before buttonsLayout is touched.
        if (buttons.size() == 0) {
            fillNoButtons();
            return;
        }
        // Only a pair of buttons that fit on one line is laid out horizontally
        if (buttons.size() != 2 || (buttonsLayout == BUTTONS_LAYOUT_HORIZONTAL && !validHorizontalSize(buttons))) {
            // Examples: three buttons always go vertical; one button goes vertical whatever was
            // asked; two buttons requested as horizontal stay horizontal only if
            // validHorizontalSize passes.
            buttonsLayout = BUTTONS_LAYOUT_VERTICAL;
        }
        // Views are added to buttonsLayout without removing its existing children, so each call
        // adds to whatever is already there.
        if (buttonsLayout == BUTTONS_LAYOUT_VERTICAL) {
            // Each button spans the full width at the fixed dialog_button_height. A divider goes
            // only between neighbours, so n buttons get n minus one dividers.
            this.buttonsLayout.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < buttons.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.dialog_button_height));
                buttons.get(i).setLayoutParams(params);
                this.buttonsLayout.addView(buttons.get(i));
                if (i < buttons.size() - 1) {
                    this.buttonsLayout.addView(createDivider(buttonsLayout));
                }
            }
        } else {
            this.buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < buttons.size(); i++) {
                TaxibeatDialogButton button = buttons.get(i);
                // A width of 0 with weight 1 splits the row equally between the two buttons.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, getContext().getResources().getDimensionPixelSize(R.dimen.dialog_button_height), 1);
                button.setLayoutParams(params);
                this.buttonsLayout.addView(button);
                if (i < buttons.size() - 1) {
                    this.buttonsLayout.addView(createDivider(buttonsLayout));
                }
            }
        }
    }

    private View createDivider(int buttonsLayout) {
        // Vertical-layout dividers are full-width lines dialog_buttons_divider_width tall.
        // Horizontal-layout dividers are that wide and as tall as a button. Both use the white
        // color resource.
        View divider = new View(getContext());
        if (buttonsLayout == BUTTONS_LAYOUT_VERTICAL) {
            divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.dialog_buttons_divider_width)));
            divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            divider.setLayoutParams(new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.dialog_buttons_divider_width), getContext().getResources().getDimensionPixelSize(R.dimen.dialog_button_height)));
            divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        return divider;
    }

    /**
     * Stops at the first button whose fitsInOneLine, given the button count, returns false. An
     * empty list yields true.
     */
    private boolean validHorizontalSize(ArrayList<TaxibeatDialogButton> buttons) {
        for (int i = 0; i < buttons.size(); i++) {
            if (!buttons.get(i).fitsInOneLine(buttons.size())) {
                return false;
            }
        }
        return true;
    }

}
