/*
 * Builds a white modal dialog whose layout code picks its content in the constructor. The two
 * waiting codes show a spinner. Every other code uses the white dialog body, and every code except
 * the no-button one also inflates a button row chosen from a static map. Fluent setters fill in
 * the message, secondary message, image, font icon and explanation, and set button labels,
 * listeners and formats; buttons are looked up by position 1 to 3 in buttonsMap, which setButtons
 * rebuilds. For the side-by-side two-button code, setButtonText measures each label and switches
 * to the vertical row when a label wraps. show and dismiss update a static visibility flag for
 * every code but LAYOUT_WAITING.
 */
package co.ralbelix.common.presentation.components.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.ralbelix.common.R;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.FormatUtils;
import co.ralbelix.common.presentation.utils.StaticToolsGeneral;

import java.util.HashMap;

public class TaxibeatDialogWhite extends Dialog {

    /**
     * Maps a layout code to the button-row layout that setButtons inflates. The no-button and
     * waiting codes have no entry, so setButtons must only run for codes listed here.
     */
    private static final HashMap<Integer, Integer> buttonsLayoutMap = new HashMap<>();

    /**
     * Codes passed as buttons_layout. They only need to be distinct, and every code that gets a
     * button row needs an entry in buttonsLayoutMap.
     */
    public static int LAYOUT_NO_BUTTON = 0;
    public static int LAYOUT_ONE_BUTTON = 1;
    public static int LAYOUT_TWO_BUTTONS = 2;
    public static int LAYOUT_THREE_BUTTONS_WHITE = 8;
    public static int LAYOUT_WAITING = 5;
    public static int LAYOUT_TOAST_WAITING = 9;
    public static int LAYOUT_TWO_BUTTONS_VERTICAL = 7;

    /**
     * Shared by all instances: a constructor using the two-button code sets it, and setButtonText
     * reads it to measure labels. Each measurement overwrites its text size.
     */
    static TextPaint paint;

    static {
        buttonsLayoutMap.put(LAYOUT_ONE_BUTTON, R.layout.button_one_white);
        buttonsLayoutMap.put(LAYOUT_THREE_BUTTONS_WHITE, R.layout.button_three_white);
        buttonsLayoutMap.put(LAYOUT_TWO_BUTTONS, R.layout.button_two);
        buttonsLayoutMap.put(LAYOUT_TWO_BUTTONS_VERTICAL, R.layout.button_two_vertical_white);
    }

    private TaxibeatTextView first;
    private TaxibeatTextView second;
    private TaxibeatTextView third;
    /**
     * Maps positions 1, 2 and 3 to the current row's button views. setButtons replaces the whole
     * map, so later setters act on the views of the newest row.
     */
    private HashMap<Integer, TaxibeatTextView> buttonsMap = new HashMap<>();


    // Body of dialog

    private TaxibeatTextView message;
    private TaxibeatTextView secondary_message;
    private View secondary_bg;
    private ImageView image;
    private TaxibeatTextView imageFont;
    /**
     * Current layout code. setButtonText can change it from two buttons to the vertical variant,
     * and every later call then treats the dialog as vertical.
     */
    int buttons_layout = -1;


    private LinearLayout main;
    private TaxibeatTextView explanationText;

    /**
     * Read by the key listener. When false, the back key is still consumed but the dialog stays
     * open.
     */
    private boolean canCancel = true;

    /**
     * Read only in onCreate, so it must be set before the dialog is first shown.
     */
    boolean dimmed = true;

    RotateLoading rotateLoading;


    /**
     * Builds the dialog as the two-argument constructor does, then records the dim choice, which
     * takes effect when onCreate runs.
     */
    public TaxibeatDialogWhite(Activity context, int buttons_layout, boolean isDimmed) {
        this(context, buttons_layout);
        dimmed = isDimmed;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches whose coordinates fall outside the decor view's hit rectangle return false, so
        // no view inside the dialog receives them.
        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);

        if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }


    public TaxibeatDialogWhite(Activity context, int buttons_layout) {

        super(context, R.style.TBLabsTheme_TbDialog);

        // Sets the alternate input-method focus flag, which inverts how this window relates to the
        // soft keyboard compared with its focusability.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


        this.buttons_layout = buttons_layout;
        // Both waiting codes load a spinner layout and start it immediately; neither gets a button
        // row.
        if (buttons_layout == LAYOUT_WAITING) {
            setContentView(R.layout.tb_waiting_white);
            rotateLoading = (RotateLoading) findViewById(R.id.rotateloading);
            rotateLoading.start();

        } else if (buttons_layout == LAYOUT_TOAST_WAITING) {
            setContentView(R.layout.tb_waiting_toast);
            rotateLoading = (RotateLoading) findViewById(R.id.rotateloading);
            rotateLoading.start();
        } else {

            setContentView(R.layout.tb_dialog_white);

            RelativeLayout rel = (RelativeLayout) findViewById(R.id.rel_main);
            LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) rel.getLayoutParams();
            // Top and bottom margins are each 5% of the width that StaticToolsGeneral reports. For
            // example, a width of 1080 gives (int) 54.0 = 54 pixels each.
            int top = (int) (0.05 * StaticToolsGeneral.getWidth(context));
            int bottom = (int) (0.05 * StaticToolsGeneral.getWidth(context));
            pp.setMargins(0, top, 0, bottom);
            rel.setLayoutParams(pp);


            // With no buttons, a close icon appears and dismisses the dialog. buttonsMap stays
            // empty, so setButtonText does nothing for this code.
            if (buttons_layout ==
                    LAYOUT_NO_BUTTON) {
                findViewById(R.id.img_close).setVisibility(View.VISIBLE);
                findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TaxibeatDialogWhite.this.dismiss();
                    }
                });

            } else {

                // Only the side-by-side two-button code prepares the bold subpixel paint that
                // setButtonText uses to measure labels.
                if (buttons_layout == LAYOUT_TWO_BUTTONS) {

                    paint = new TextPaint();
                    Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(),
                            "fonts/PFDinTextPro_Bold.ttf");
                    paint.setTypeface(boldTypeface);
                    paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);


                }

                setButtons();
            }

        }

        // These lookups run for every layout code, including the waiting layouts.
        image = (ImageView) findViewById(R.id.image);
        main = (LinearLayout) findViewById(R.id.main);
        imageFont = (TaxibeatTextView) findViewById(R.id.imageFont);
        explanationText = (TaxibeatTextView) findViewById(R.id.explanationText);
        secondary_message = (TaxibeatTextView) findViewById(R.id.secondary_message);
        secondary_bg = findViewById(R.id.secondary_bg);
        message = (TaxibeatTextView) findViewById(R.id.message);

        // The back key is always consumed, returning true whether or not it dismisses; any other
        // key returns false so normal handling continues.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                } else {
                    return false;
                }
                if (canCancel) dismiss();

                return true;
            }
        });
    }


    /**
     * Clears area_buttons and inflates the row for buttons_layout. Passing attachToRoot false and
     * then calling addView keeps the layout params from the root. The map is then rebuilt from the
     * views with ids first, second and third; a position the row lacks maps to null.
     */
    public void setButtons() {
        RelativeLayout hh = (RelativeLayout) findViewById(R.id.area_buttons);
        hh.removeAllViews();

        hh.addView(getLayoutInflater().inflate(buttonsLayoutMap.get(buttons_layout),
                (RelativeLayout) findViewById(R.id.area_buttons), false));


        first = (TaxibeatTextView) findViewById(R.id.first);
        second = (TaxibeatTextView) findViewById(R.id.second);
        third = (TaxibeatTextView) findViewById(R.id.third);
        // A fresh map means views from a replaced row are never reused.
        buttonsMap = new HashMap<>();
        buttonsMap.put(1, first);
        buttonsMap.put(2, second);
        buttonsMap.put(3, third);
    }


    /**
     * Performs the same construction as the Activity constructor but accepts any Context.
     */
    public TaxibeatDialogWhite(Context context, int buttons_layout) {

        super(context, R.style.TBLabsTheme_TbDialog);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


        this.buttons_layout = buttons_layout;
        if (buttons_layout == LAYOUT_WAITING) {
            setContentView(R.layout.tb_waiting_white);
            rotateLoading = (RotateLoading) findViewById(R.id.rotateloading);
            rotateLoading.start();

        } else if (buttons_layout == LAYOUT_TOAST_WAITING) {
            setContentView(R.layout.tb_waiting_toast);
            rotateLoading = (RotateLoading) findViewById(R.id.rotateloading);
            rotateLoading.start();
        } else {

            setContentView(R.layout.tb_dialog_white);

            RelativeLayout rel = (RelativeLayout) findViewById(R.id.rel_main);
            LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) rel.getLayoutParams();
            int top = (int) (0.05 * StaticToolsGeneral.getWidth(context));
            int bottom = (int) (0.05 * StaticToolsGeneral.getWidth(context));
            pp.setMargins(0, top, 0, bottom);
            rel.setLayoutParams(pp);


            if (buttons_layout ==
                    LAYOUT_NO_BUTTON) {
                findViewById(R.id.img_close).setVisibility(View.VISIBLE);
                findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TaxibeatDialogWhite.this.dismiss();
                    }
                });

            } else {

                if (buttons_layout == LAYOUT_TWO_BUTTONS) {

                    paint = new TextPaint();
                    Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(),
                            "fonts/PFDinTextPro_Bold.ttf");
                    paint.setTypeface(boldTypeface);
                    paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);


                }

                setButtons();
            }

        }

        image = (ImageView) findViewById(R.id.image);
        main = (LinearLayout) findViewById(R.id.main);
        imageFont = (TaxibeatTextView) findViewById(R.id.imageFont);
        explanationText = (TaxibeatTextView) findViewById(R.id.explanationText);
        secondary_message = (TaxibeatTextView) findViewById(R.id.secondary_message);
        secondary_bg = findViewById(R.id.secondary_bg);
        message = (TaxibeatTextView) findViewById(R.id.message);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                } else {
                    return false;
                }
                if (canCancel) dismiss();

                return true;
            }
        });
    }


    @Override
    public void show() {

        try {
            // The visibility flag is set for every code except LAYOUT_WAITING; the toast waiting
            // code does set it. Any exception from showing is printed and swallowed, so callers
            // get no failure signal.
            if (buttons_layout != LAYOUT_WAITING) StaticToolsGeneral.setTaxibeatDialogVisible(true);
            super.show();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    @Override
    public void dismiss() {

        try {
            // Mirrors show: the flag is cleared for every code except LAYOUT_WAITING, and failures
            // are printed rather than thrown.
            if (buttons_layout != LAYOUT_WAITING)
                StaticToolsGeneral.setTaxibeatDialogVisible(false);
            super.dismiss();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside-touch events are reported as unhandled before Dialog's default touch handling
        // sees them.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return false;
        }
        return super.onTouchEvent(event);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made to fill the screen in both directions.
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        if (dimmed) lp.dimAmount = (float) 0.9;
        else lp.dimAmount = 0;
        getWindow().addFlags(2);
    }


    /**
     * Upper-cases the label and sets it at position 1 to 3; an unknown position, or a dialog with
     * no row, changes nothing. For two side-by-side buttons, the label is measured at 20sp in a
     * width of 40% of the screen. For example, a screen 1080 wide gives 432 pixels. If the label
     * needs more than one line, the method switches to the vertical row.
     */
    public TaxibeatDialogWhite setButtonText(int position, String text) {

        if (buttonsMap.containsKey(position)) {

            buttonsMap.get(position).setText(FormatUtils.toUpperCaseString(text));

            if (buttons_layout == LAYOUT_TWO_BUTTONS) {

                // The measured text is the upper-cased label just set, so capitals count toward
                // the wrap.
                CharSequence tt = buttonsMap.get(position).getText();
                TextPaint paint1 = paint;
                double factor = 0.4;
                float textSize = 20;
                float width = (float) (factor * StaticToolsGeneral.getWidth(getContext()));
                DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                int numLines = getLineCount(tt, paint1, textSize, width, metrics);


                // Text too long for side-by-side buttons: switch to the vertical layout
                if (numLines > 1) {
                    buttons_layout = LAYOUT_TWO_BUTTONS_VERTICAL;
                    String oldtext = null;
                    // Only the first label is carried over into the new row, so callers set
                    // position 1 before position 2.
                    if (position == 2) oldtext = buttonsMap.get(1).getText().toString();
                    setButtons();
                    if (position == 2) setButtonText(1, oldtext);
                    // The recursive call sees the vertical code, so it skips measuring and simply
                    // sets the label.
                    return setButtonText(position, text);
                }

            }
            if (position == 2 && buttons_layout == LAYOUT_TWO_BUTTONS) {

                // Once both labels exist, the container of the shorter label is stretched to the
                // row's full height; ties stretch the second button's container. For example, "OK"
                // and "CANCEL" give 2 < 6, so the first button's container is stretched.
                if (buttonsMap.get(1).getText().toString().length() >= buttonsMap.get(2).getText().toString().length()) {
                    LinearLayout.LayoutParams ppp = (LinearLayout.LayoutParams) ((LinearLayout) buttonsMap.get(2).getParent()).getLayoutParams();
                    try {
                        ppp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    } catch (Exception e) {

                        ppp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    }
                    ((LinearLayout) buttonsMap.get(2).getParent()).setLayoutParams(ppp);
                } else {
                    LinearLayout.LayoutParams ppp = (LinearLayout.LayoutParams) ((LinearLayout) buttonsMap.get(1).getParent()).getLayoutParams();
                    try {
                        ppp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    } catch (Exception e) {

                        ppp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    }
                    ((LinearLayout) buttonsMap.get(1).getParent()).setLayoutParams(ppp);
                }

            }


        }


        return this;
    }

    /**
     * Sets the given paint to the size in sp, lays the text out at the given width with line
     * spacing 1.0, and returns its height in pixels.
     */
    private static int getLineHeight(CharSequence source,
                                     TextPaint paint,
                                     float textSize,
                                     float width,
                                     DisplayMetrics displayMetrics) {
        paint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, textSize, displayMetrics));
        StaticLayout staticLayout = new StaticLayout(source, paint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        return staticLayout.getHeight();
    }


    /**
     * Converts the sp size to pixels using the display metrics, then counts the wrapped lines at
     * the given width. For example, 20sp at a density scale of 2.0 gives 40px. The passed paint
     * keeps the new size.
     */
    private static int getLineCount(CharSequence source,
                                    TextPaint paint,
                                    float textSize,
                                    float width,
                                    DisplayMetrics displayMetrics) {
        paint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, textSize, displayMetrics));
        StaticLayout staticLayout = new StaticLayout(source, paint,  (int)width, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0.0f, true);
        return staticLayout.getLineCount();
    }

    /**
     * Parses the string as HTML, centres both the main and secondary messages, and shows the
     * secondary one. Nothing happens if the layout has no secondary view.
     */
    public TaxibeatDialogWhite setSecondaryMessage(String message) {
        if (secondary_message != null) {
            secondary_message.setText(Html.fromHtml(message));
            secondary_message.setGravity(Gravity.CENTER);
            this.message.setGravity(Gravity.CENTER);
            secondary_message.setVisibility(View.VISIBLE);
        }

        return this;
    }


    public TaxibeatDialogWhite setSecondaryMessage(Spanned message) {
        if (secondary_message != null) {
            secondary_message.setText(message);
            secondary_message.setGravity(Gravity.CENTER);
            this.message.setGravity(Gravity.CENTER);
            secondary_message.setVisibility(View.VISIBLE);
        }

        return this;
    }


    /**
     * A null drawable leaves the image view as it was.
     */
    public TaxibeatDialogWhite setImage(Drawable drawable) {
        if (drawable != null) {
            image.setImageDrawable(drawable);
            image.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ImageView getImageview() {
        return image;
    }


    public TaxibeatDialogWhite setMessage(String message) {
        if (this.message != null)
            this.message.setText(message);
        return this;
    }

    /**
     * Shows the font icon view and sets the glyph string it displays.
     */
    public TaxibeatDialogWhite setImageFont(String fontCharacter) {
        imageFont.setVisibility(View.VISIBLE);
        imageFont.setText(fontCharacter);
        return this;
    }

    public TaxibeatDialogWhite setImageFontColor(int color) {

        imageFont.setTextColor(color);

        return this;
    }


    /**
     * Takes a drawable resource id for the background behind the secondary message.
     */
    public TaxibeatDialogWhite setSecondaryBg(int drawableResource) {

        secondary_bg.setBackgroundResource(drawableResource);
        return this;
    }


    /**
     * Makes the explanation view visible and shows the given styled text.
     */
    public TaxibeatDialogWhite setExplanationText(Spannable message) {

        explanationText.setVisibility(View.VISIBLE);
        explanationText.setText(message);
        return this;
    }


    public TaxibeatDialogWhite setMessage(Spanned message) {
        if (this.message != null)
            this.message.setText(message);
        return this;
    }


    /**
     * Decides whether the back key dismisses the dialog; see the key listener in the constructor.
     */
    public TaxibeatDialogWhite setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
        return this;
    }

    /**
     * Attaches the listener to the button at position 1; this needs a button row that has that
     * position.
     */
    public TaxibeatDialogWhite setFirstAction(final TaxibeatDialogWhiteClickListener listener) {
        buttonsMap.get(1).setOnClickListener(listener);
        return this;
    }


    /**
     * The index must be a position the current row holds, from 1 to 3.
     */
    public TaxibeatDialogWhite setButtonListener(int index, final TaxibeatDialogWhiteClickListener listener) {
        buttonsMap.get(index).setOnClickListener(listener);

        return this;
    }


    public TaxibeatDialogWhite setSecondAction(final TaxibeatDialogWhiteClickListener listener) {
        buttonsMap.get(2).setOnClickListener(listener);
        return this;
    }


    public TaxibeatDialogWhite setThirdAction(final TaxibeatDialogWhiteClickListener listener) {
        buttonsMap.get(3).setOnClickListener(listener);
        return this;
    }


    /**
     * Uses setBackground on API 16 and above, and the older setBackgroundDrawable below that.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    void setBackround(TaxibeatTextView v, Drawable d) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 16)
            v.setBackground(d);
        else
            v.setBackgroundDrawable(d);
    }


    /**
     * Scales each colour channel by the factor and keeps alpha. For example, 0x80FF8040 with 0.5
     * gives red 127, green 64 and blue 32 at alpha 0x80. The max with 0 only catches negative
     * results.
     */
    public int darker(int color, float factor) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        return Color.argb(a,
                Math.max((int) (r * factor), 0),
                Math.max((int) (g * factor), 0),
                Math.max((int) (b * factor), 0));
    }


    /**
     * Format codes accepted by setFormatButton.
     */
    public static final int FORMAT_GRAY = 12;
    public static final int FORMAT_RED = 13;
    public static final int FORMAT_GREEN = 14;


    /**
     * Saves the button's padding first, because setting a background resource can apply the
     * drawable's own padding. The saved values are put back after the switch.
     */
    public TaxibeatDialogWhite setFormatButton(int position, int format) {

        int bottom = buttonsMap.get(position).getPaddingBottom();
        int left = buttonsMap.get(position).getPaddingLeft();
        int right = buttonsMap.get(position).getPaddingRight();
        int top = buttonsMap.get(position).getPaddingTop();


        // Any other value changes nothing but the padding.
        switch (format) {

            case FORMAT_GRAY:
                buttonsMap.get(position).setBackgroundResource(R.drawable.btn_tb_new_gray);
                buttonsMap.get(position).setTextColor(getContext().getResources().getColor(R.color.btn_text_black));

                break;

            case FORMAT_RED:
                buttonsMap.get(position).setBackgroundResource(R.drawable.btn_tb_new_red);
                buttonsMap.get(position).setTextColor(getContext().getResources().getColor(R.color.btn_text_white));
                break;

            case FORMAT_GREEN:
                buttonsMap.get(position).setBackgroundResource(R.drawable.btn_tb_new_green);
                buttonsMap.get(position).setTextColor(getContext().getResources().getColor(R.color.btn_text_white));
                break;


        }

        buttonsMap.get(position).setPadding(left, top, right, bottom);


        return this;
    }


    /**
     * Changes only the body container's background; the buttons keep their own.
     */
    public void setBackgroundGray() {
        main.setBackgroundResource(R.drawable.main_body_gray);
    }
}
