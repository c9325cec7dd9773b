/*
 * Shows either a rounded image or a line of font text in one frame. The constructors inflate the
 * shared layout and look up the two children. The attribute constructor then applies size, color,
 * font, text, tint and gravity, and applies an image last if one was given. setText hides the
 * image and the direct setImage calls hide the text, so the last call decides which child shows;
 * URL loads change visibility only when the download callback fires.
 */
package co.ralbelix.common.presentation.components.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.FontRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.R;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.ImageLoader;

public class RoundedImageFont extends FrameLayout {

    /**
     * Kept so the attribute constructor can resolve the default text color.
     */
    Context ctx;

    TaxibeatTextView icon_font;
    RoundedImageView icon_image;

    public RoundedImageFont(@NonNull Context context) {
        super(context);

        this.ctx = context;
        // Attaches the inflated layout to this view; the two children looked up next must exist in
        // it, because every setter dereferences them.
        LayoutInflater.from(context).inflate(R.layout.roundedimagefont, this, true);
        icon_image = (RoundedImageView) findViewById(R.id.icon_image);
        icon_font = (TaxibeatTextView) findViewById(R.id.icon_font);
    }

    public RoundedImageFont(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.ctx = context;
        LayoutInflater.from(context).inflate(R.layout.roundedimagefont, this, true);
        icon_image = (RoundedImageView) findViewById(R.id.icon_image);
        icon_font = (TaxibeatTextView) findViewById(R.id.icon_font);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageFont);

        // getDimension returns pixels converted from the unit written in XML, so the fallback 18
        // is a raw pixel count.
        float textSize = attributes.getDimension(R.styleable.RoundedImageFont_iFtextSize, 18);
        int textColor = attributes.getColor(R.styleable.RoundedImageFont_iFtextColor, ContextCompat.getColor(ctx, R.color.textview_black));
        int typefaceId = attributes.getResourceId(R.styleable.RoundedImageFont_iFtextFont, R.font.taxibeat);
        // -1 is the no-tint sentinel that setTintColor skips.
        int tintColor = attributes.getColor(R.styleable.RoundedImageFont_iFTintColor, -1);
        Drawable drawable = attributes.getDrawable(R.styleable.RoundedImageFont_iFImageSrc);
        String text = attributes.getString(R.styleable.RoundedImageFont_iFText);
        int horizontalGravityValue = attributes.getInt(R.styleable.RoundedImageFont_iFHorizontalContentGravity, Gravity.CENTER);

        // All values are read out before recycling, since the typed array must not be used
        // afterwards.
        attributes.recycle();

        setTextSize(textSize);
        setTextColor(textColor);
        setTypeFace(typefaceId);
        // setText runs even when the text is null, so the text child starts visible; setImage runs
        // later, so a drawable attribute wins over text.
        setText(text);
        setTintColor(tintColor);
        setHorizontalContentGravity(horizontalGravityValue);

        if (drawable != null) {
            setImage(drawable);
        }
    }

    public void setTextSize(float textSize) {
        // The pixel unit avoids scaling twice: a 12sp attribute at a scaled density of 2 arrives
        // as 24 and is drawn at 24px.
        icon_font.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setTextColor(int textColor) {
        icon_font.setTextColor(textColor);
    }

    public void setTypeFace(@FontRes int fontId) {
        icon_font.setTypeface(fontId);
    }

    public void setImage(int drawable) {
        icon_font.setVisibility(GONE);
        icon_image.setVisibility(VISIBLE);
        icon_image.setImageResource(drawable);
    }

    public void setImage(Bitmap bitmap) {
        icon_font.setVisibility(GONE);
        icon_image.setVisibility(VISIBLE);
        icon_image.setImageBitmap(bitmap);
    }

    public void setImage(Drawable drawable) {
        icon_font.setVisibility(GONE);
        icon_image.setVisibility(VISIBLE);
        icon_image.setImageDrawable(drawable);
    }

    public void setImage(String url) {

        // Visibility stays as it is until the loader reports back; on success the image replaces
        // the text, and on error the text is shown.
        new ImageLoader().url(url).into(icon_image).setCallbacks(new ImageLoader.CallbacksAdapter() {
            @Override
            public void onDownloadSuccess() {
                super.onDownloadSuccess();

                icon_font.setVisibility(GONE);
                icon_image.setVisibility(VISIBLE);
            }

            @Override
            public void onDownloadError() {
                super.onDownloadError();

                icon_font.setVisibility(VISIBLE);
            }
        }).download();
    }

    public void setCircleImage(String url) {

        // Same flow as setImage(String), with the loader asked to crop the picture to a circle.
        new ImageLoader().url(url).asCircle(true).into(icon_image).setCallbacks(new ImageLoader.CallbacksAdapter() {
            @Override
            public void onDownloadSuccess() {
                super.onDownloadSuccess();

                icon_font.setVisibility(GONE);
                icon_image.setVisibility(VISIBLE);
            }

            @Override
            public void onDownloadError() {
                super.onDownloadError();

                icon_font.setVisibility(VISIBLE);
            }
        }).download();

    }

    public ImageView getImageView() {
        return icon_image;
    }

    public void setText(CharSequence text) {
        icon_image.setVisibility(GONE);
        icon_font.setVisibility(VISIBLE);
        icon_font.setText(text);
    }

    /**
     * Unlike setImage(int), this only swaps the picture and leaves visibility alone, so the image
     * stays hidden while text shows.
     */
    public void setIconImageResource(int resId) {
        icon_image.setImageResource(resId);
    }

    public void setTintColor(int colorId) {
        // Skips -1 so the constructor's no-tint default leaves the image unfiltered; MULTIPLY
        // multiplies each pixel by the given color.
        if (colorId != -1) {
            icon_image.setColorFilter(colorId, PorterDuff.Mode.MULTIPLY);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        icon_font.setVisibility(GONE);
        icon_image.setVisibility(VISIBLE);
        icon_image.setImageBitmap(bitmap);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        icon_image.setScaleType(scaleType);
    }

    public void setColorFilter(int color) {
        icon_image.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public void setHorizontalContentGravity(int gravity) {
        // Only the exact LEFT, CENTER or RIGHT value is applied, and any other value leaves both
        // children unchanged; LEFT (0x03) becomes 0x13 once CENTER_VERTICAL (0x10) is added.
        if (gravity == Gravity.LEFT || gravity == Gravity.CENTER || gravity == Gravity.RIGHT) {
            LayoutParams iconImageLayoutParams = (LayoutParams) icon_image.getLayoutParams();
            iconImageLayoutParams.gravity = gravity;
            // ORs CENTER_VERTICAL into the image gravity, keeping the chosen horizontal gravity.
            iconImageLayoutParams.gravity = iconImageLayoutParams.gravity | Gravity.CENTER_VERTICAL;
            icon_image.setLayoutParams(iconImageLayoutParams);

            LayoutParams iconFontLayoutParams = (LayoutParams) icon_font.getLayoutParams();
            // The text child gets the same gravity, so content sits the same way whichever child
            // is visible.
            iconFontLayoutParams.gravity = gravity;
            iconFontLayoutParams.gravity |= Gravity.CENTER_VERTICAL;
            icon_font.setLayoutParams(iconFontLayoutParams);
        }
    }
}
