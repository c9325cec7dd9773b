/*
 * Shows either an image or a line of text in one FrameLayout slot: the setImage overloads and
 * setImageBitmap hide the text view, and setText hides the image view. The two-argument
 * constructor reads size, color, font, tint, text, image and gravity from XML and applies them
 * through the same public setters used at runtime. setImage(String) hands the URL to ImageLoader
 * and switches to the image only when the success callback runs. Both children share whatever
 * horizontal gravity setHorizontalContentGravity accepts.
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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.FontRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.R;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.ImageLoader;
import co.ralbelix.common.presentation.utils.ViewUtils;

public class ImageFont extends FrameLayout {
    Context ctx;
    ImageView icon_image;
    TaxibeatTextView icon_font;

    public ImageFont(@NonNull final Context context) {
        super(context);
        ctx = context;
        LayoutInflater.from(context).inflate(R.layout.imagefont, this, true);

        icon_image = findViewById(R.id.icon_image);
        icon_font = findViewById(R.id.icon_font);
    }

    public ImageFont(@NonNull final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        LayoutInflater.from(context).inflate(R.layout.imagefont, this, true);

        icon_image = findViewById(R.id.icon_image);
        icon_font = findViewById(R.id.icon_font);

        TypedArray typed_array = context.obtainStyledAttributes(attrs, R.styleable.ImageFont);

        // getDimension returns pixels and setTextSize applies COMPLEX_UNIT_PX, so the fallback 18
        // means 18 px.
        float textSize = typed_array.getDimension(R.styleable.ImageFont_iFtextSize, 18);
        int textColor = typed_array.getColor(R.styleable.ImageFont_iFtextColor, ContextCompat.getColor(ctx, R.color.textview_black));
        int textFont = typed_array.getResourceId(R.styleable.ImageFont_iFtextFont, R.font.taxibeat);
        // -1 marks no tint, which setTintColor below skips.
        int tintColor = typed_array.getColor(R.styleable.ImageFont_iFTintColor, -1);
        Drawable imageDrawable = typed_array.getDrawable(R.styleable.ImageFont_iFImageSrc);
        String mText = typed_array.getString(R.styleable.ImageFont_iFText);
        // 17 equals Gravity.CENTER (CENTER_VERTICAL 16 | CENTER_HORIZONTAL 1), one of the three
        // values setHorizontalContentGravity accepts.
        int gravity = typed_array.getInt(R.styleable.ImageFont_iFHorizontalContentGravity, 17);
        setHorizontalContentGravity(gravity);

        typed_array.recycle();

        setTextSize(textSize);
        setTextColor(textColor);
        setTypeFace(textFont);
        // setText runs even with no text attribute, so by default the text view shows and the
        // image hides; a non-null image attribute reverses this because setImage runs afterwards.
        setText(mText);
        setTintColor(tintColor);
        if (imageDrawable != null) {
            setImage(imageDrawable);
        }
    }

    public void setTextSize(float size) {
        this.icon_font.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextColor(int color) {
        this.icon_font.setTextColor(color);
    }


    public void setTypeFace(@FontRes int typeface) {
        this.icon_font.setTypeface(typeface);
    }

    public void setImage(int drawable) {
        icon_font.setVisibility(View.GONE);
        icon_image.setVisibility(View.VISIBLE);
        icon_image.setImageResource(drawable);
    }

    public void setImage(Bitmap bitmap) {
        icon_font.setVisibility(GONE);
        icon_image.setVisibility(VISIBLE);
        icon_image.setImageBitmap(bitmap);
    }

    public void setImageContentDescription(String description) {
        icon_image.setContentDescription(description);
    }

    public void setImage(Drawable drawable) {
        icon_font.setVisibility(View.GONE);
        icon_image.setVisibility(View.VISIBLE);
        icon_image.setImageDrawable(drawable);
    }

    /**
     * Nothing changes visibility unless onDownloadSuccess runs, so a showing text view stays shown
     * until then.
     */
    public void setImage(String url) {
        new ImageLoader()
                .url(url)
                .into(icon_image)
                .setCallbacks(new ImageLoader.CallbacksAdapter() {
                    @Override
                    public void onDownloadSuccess() {
                        super.onDownloadSuccess();
                        icon_font.setVisibility(View.GONE);
                        icon_image.setVisibility(View.VISIBLE);
                    }
                })
                .download();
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
     * Unlike setImage, leaves visibility alone, so the new picture stays hidden while the text
     * view is showing.
     */
    public void setIconImageResource(int res) {
        icon_image.setImageResource(res);
    }

    /**
     * -1 leaves any existing filter in place rather than clearing it; every other value is applied
     * with MULTIPLY.
     */
    public void setTintColor(int color) {
        if (color != -1)
            icon_image.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public void setImageBitmap(Bitmap bitmap) {
        icon_font.setVisibility(View.GONE);
        icon_image.setVisibility(View.VISIBLE);
        icon_image.setImageBitmap(bitmap);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        icon_image.setScaleType(scaleType);
    }

    public void setColorFilter(int color) {
        icon_image.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public void setHorizontalContentGravity(int gravity) {
        // Only exactly LEFT, CENTER or RIGHT pass; combined flags such as LEFT|TOP leave both
        // children unchanged. CENTER (17) OR'd with CENTER_VERTICAL (16) stays 17.
        if (gravity == Gravity.LEFT || gravity == Gravity.CENTER || gravity == Gravity.RIGHT) {
            LayoutParams imgLayoutParams = (LayoutParams) icon_image.getLayoutParams();
            imgLayoutParams.gravity = gravity;
            // Both the image and the text keep the horizontal gravity and get CENTER_VERTICAL
            // added.
            imgLayoutParams.gravity = imgLayoutParams.gravity | Gravity.CENTER_VERTICAL;
            icon_image.setLayoutParams(imgLayoutParams);

            LayoutParams textLayoutParams = (LayoutParams) icon_font.getLayoutParams();
            textLayoutParams.gravity = gravity;
            textLayoutParams.gravity = textLayoutParams.gravity | Gravity.CENTER_VERTICAL;
            icon_font.setLayoutParams(textLayoutParams);
        }
    }

    /**
     * Width and height are given in dp; the new LayoutParams carry no gravity, so gravity set
     * earlier on the image is dropped.
     */
    public void setImageLayoutParams(int width, int height) {
        icon_image.setLayoutParams(new LayoutParams(ViewUtils.dpToPx(getResources(), width), ViewUtils.dpToPx(getResources(), height)));
    }
}
