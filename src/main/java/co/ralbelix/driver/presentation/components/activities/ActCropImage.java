/*
 * Lets the user fit a picture inside a fixed on-screen frame and saves the framed part as a JPEG
 * file. The activity reads a Uri extra and decodes and downscales the picture on window focus.
 * changeLimits then rescales and moves it until it covers the frame edges that initLimits measured
 * once. Toolbar, back and button events go to CropImagePresenter, which calls back into the screen
 * methods here, such as rotateImage, generateFileFromView, setResultAndFinish and closeAndFinish.
 * The photo view's image matrix and the rotation argument are shared state that both changeLimits
 * and generateFileFromView turn back into screen edges and bitmap pixels; rotations 1, 2 and 3 are
 * handled separately and any other value counts as unrotated.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import co.ralbelix.common.presentation.components.custom.CustomToolbar;
import co.ralbelix.common.presentation.components.custom.OnSingleClickListener;
import co.ralbelix.common.presentation.components.custom.TaxibeatButton;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.utils.HelperData;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.custom.Image.TouchImageView;
import co.ralbelix.driver.presentation.presenters.CropImagePresenter;
import co.ralbelix.driver.presentation.screens.CropImageScreen;
import co.ralbelix.driver.presentation.utils.StaticTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class ActCropImage extends TBActivity implements View.OnClickListener, CropImageScreen {

	/**
	 * Key under which getCallingIntent stores the source Uri and pickImage reads it back.
	 */
	private static final String EXTRA_URI = "uri";
	TouchImageView photo;
	FrameLayout crop_area;
	/**
	 * myBitmap holds the full decoded file, while initial_bitmap holds the possibly downscaled
	 * copy that is shown and later cropped.
	 */
	Bitmap myBitmap;
	TaxibeatButton btn_save, btn_cancel;
	/**
	 * Stays false after a failed load, so the next focus change calls pickImage again.
	 */
	boolean photo_loaded = false;
	Bitmap initial_bitmap;
	/**
	 * Rounds to at most one decimal place; formatBmi uses it so that changeLimits ignores
	 * differences finer than a tenth of a pixel.
	 */
	private final DecimalFormat oneDecimal = new DecimalFormat("#.#");
	/**
	 * Frame edges in the frame's parent coordinates, set once by initLimits and read by
	 * changeLimits and generateFileFromView.
	 */
	public float limitUp;
	public float limitDown;
	public float limitLeft;
	public float limitRight;
	public boolean limitsSet;
	/**
	 * Receives the JPEG bytes; generateFileFromView replaces it with a new stream on each call.
	 */
	ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
	float startX;
	float startY;
	/**
	 * Holds the nine entries of the image matrix; startX and startY keep its translation, clamped
	 * to at least 0.
	 */
	float[] values;
	CustomToolbar toolbar;
	CropImagePresenter presenter;

	/**
	 * pickImage reads this Uri back through EXTRA_URI once the window first gains focus.
	 */
	public static Intent getCallingIntent(Context context, Uri uri) {
		Intent intent = new Intent(context, ActCropImage.class);
		intent.putExtra(EXTRA_URI, uri);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.fragment_bg_image);
		initViews();
		initPresenter();
		// The limits are measured later, in onWindowFocusChanged, once the frame has a laid-out
		// size.
		limitsSet = false;
	}

	private void initPresenter() {
		presenter = new CropImagePresenter(this);
		presenter.initialize();
	}

	@Override
	public void setTouchImageView() {
		// Touch events on the photo go straight to the presenter.
		photo.setEventListener(presenter);
	}

	public void initViews() {
		initToolBar();
		btn_save = (TaxibeatButton) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);

		btn_cancel = (TaxibeatButton) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);

		photo = (TouchImageView) findViewById(R.id.photo);
		crop_area = (FrameLayout) findViewById(R.id.rectangle_frame);
	}

	public void initToolBar() {
		toolbar = findViewById(R.id.toolbar);
		// Left toolbar action closes through the presenter and the right one rotates, so both
		// follow the same path as the buttons.
		toolbar.setLeftActionClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				presenter.onCloseClicked();
			}
		});
		toolbar.setRightActionClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				presenter.rotateImage();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back is routed through the presenter like the toolbar close, rather than finishing the
		// activity here.
		presenter.onCloseClicked();
	}

	/**
	 * Runs its body only once because of limitsSet. Example: a frame with top 200 and height 300
	 * gives limitUp 200 and limitDown 500. The fallback uses getLeft on platforms where View.getX
	 * is missing. The edges go to the photo view in the order down, up, right, left, together with
	 * the "bg" tag.
	 */
	public void initLimits() {
		if (!limitsSet) {
			limitsSet = true;

			try {
				limitUp = (float) crop_area.getTop();
				limitDown = (float) crop_area.getTop() + crop_area.getHeight();
				limitLeft = crop_area.getX();
				limitRight = crop_area.getX() + crop_area.getWidth();
			} catch (NoSuchMethodError e) {
				limitUp = (float) crop_area.getTop();
				limitDown = (float) crop_area.getTop() + crop_area.getHeight();
				limitLeft = (float) crop_area.getLeft();
				limitRight = (float) crop_area.getLeft() + crop_area.getWidth();
			}

			photo.setLimits(limitDown, limitUp, limitRight, limitLeft, "bg");
		}
	}

	/**
	 * Focus changes load the picture and fit it to the crop frame until a load succeeds.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Every focus change retries the load until one succeeds.
		initLimits();
		if (!photo_loaded) {
			pickImage();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Returns a new filtered bitmap turned about its origin; a 90 or 270 degree turn swaps the
	 * sides, so 400x300 becomes 300x400.
	 */
	public static Bitmap RotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * Resolves the Uri to a file path through StaticTools.getPath and decodes it. A side over 2048
	 * halves both sides, so 3000x2000 becomes 1500x1000; a side over 1024 divides both by 1.5, so
	 * 1500x1200 becomes 1000x800; smaller images are shown as decoded.
	 */
	public void pickImage() {
		Uri selectedImagePath = (Uri) (Uri) getIntent().getExtras().get(EXTRA_URI);
		try {

			File picture = new File(StaticTools.getPath(ActCropImage.this, selectedImagePath));
			if (picture.exists()) {
				myBitmap = BitmapFactory.decodeFile(picture.getAbsolutePath());
				if(myBitmap.getHeight() > 2048 || myBitmap.getWidth()>2048){
					initial_bitmap = getResizedBitmap(myBitmap, myBitmap.getHeight() / 2, myBitmap.getWidth() / 2);
					photo.setImageBitmap(initial_bitmap);
				}else if (myBitmap.getHeight() > 1024 || myBitmap.getWidth()>1024){
					initial_bitmap = getResizedBitmap(myBitmap, (int) (myBitmap.getHeight() / 1.5), (int) (myBitmap.getWidth() / 1.5));
					photo.setImageBitmap(initial_bitmap);
				}else{
					initial_bitmap = myBitmap;
					photo.setImageBitmap(initial_bitmap);
				}
			}
			// Also set when the file does not exist, in which case nothing is shown and no retry
			// happens.
			photo_loaded = true;
		} catch (Exception | OutOfMemoryError e) {
			e.printStackTrace();
			Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
			crop_area.setClickable(true);
			photo_loaded = false;
		}
		// Fits whatever is now shown to the frame with no rotation; changeLimits does nothing when
		// the view has no drawable.
		changeLimits(0);
	}

	/**
	 * Takes height before width and scales each axis on its own, so the aspect ratio can change.
	 * Example: 1000x500 to height 250 and width 400 gives scaleWidth 0.4 and scaleHeight 0.5.
	 * Filtering is off.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		return resizedBitmap;

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {

		// Both buttons only hand off to the presenter; any other view id is ignored.
		if (v.getId() == R.id.btn_save) {
			presenter.saveImage();
		} else {
			if (v.getId() == R.id.btn_cancel) {
				presenter.cancel();
			}
		}
	}

	/**
	 * Returns the DATA column of the first row of a MediaStore query; getColumnIndexOrThrow throws
	 * IllegalArgumentException if that column is absent.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	public void rotateImage(int rotation) {
		// The rotation argument is recorded on the view as a count, while the matrix turns by
		// exactly 90 degrees around the view centre on each call. Any exception, such as a
		// drawable that is not a BitmapDrawable, is only logged.
		photo.setRotationTimes(rotation);
		Matrix myMatrix = photo.getMyMatrix();
		try {
			Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
			if (bitmap != null) {
				myMatrix.postRotate(90, photo.getWidth() / 2, photo.getHeight() / 2);
				photo.setImageMatrix(myMatrix);
				photo.invalidate();
				changeLimits(rotation);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: 12.345 formats to "12.3"; in a locale that writes "12,3" the comma is swapped for a
	 * dot before HelperData.getFloatValue reads it. Any exception yields 0.
	 */
	public float formatBmi(float number) {
		float response = 0;

		try {

			String g = oneDecimal.format(number);
			float f = HelperData.getFloatValue(g.replace(",", "."));
			response = f;

		} catch (Exception e) {
			response = 0;
		}

		return response;

	}

	/**
	 * Finishes without calling setResult, so the caller gets the activity default,
	 * RESULT_CANCELED.
	 */
	@Override
	public void closeAndFinish() {
		finish();
	}

	@Override
	public void clearViews() {
		photo.setImageBitmap(null);
		myBitmap = null;
		System.gc();
	}

	@Override
	public File generateFileFromView(int rotation) {
		int[] location2 = new int[2];
		location2[0] = 1;
		location2[1] = 1;
		// getLocationOnScreen overwrites both entries with the frame's screen position.
		crop_area.getLocationOnScreen(location2);

		Matrix matrix = photo.getImageMatrix();
		values = new float[9];
		matrix.getValues(values);
		startY = values[Matrix.MTRANS_Y];
		startX = values[Matrix.MTRANS_X];
		if (startX < 0) {
			startX = 0f;
		}
		if (startY < 0) {
			startY = 0f;
		}
		photo.setImageMatrix(matrix);

		Rect rectangle = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		int statusBarHeight = rectangle.top;
		window.findViewById(Window.ID_ANDROID_CONTENT).getTop();

		float[] f1 = new float[9];
		matrix.getValues(f1);
		Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		float realImageXOffset = 0f;
		float realImageYOffset = 0f;
		float imageWidthFull = (float) 0f;
		float imageHeightFull = (float) 0f;
		float scaleH = (float) 0f;

		// For quarter turns the scale sits in the skew entries, so the shown width is abs(MSKEW_Y)
		// times the bitmap height. Subtracting the shown extent moves the translated corner to the
		// left or top edge. Example: with rotation 2, MTRANS_X 600, MSCALE_X -0.5 and width 1000,
		// the left edge is 600 - 500 = 100.
		float transX = f1[Matrix.MTRANS_X];
		float transY = f1[Matrix.MTRANS_Y];
		if (rotation == 1) {
			transX = f1[Matrix.MTRANS_X] - Math.abs(f1[Matrix.MSKEW_Y] * bitmap.getHeight());
			transY = f1[Matrix.MTRANS_Y];
			imageWidthFull = Math.abs(f1[Matrix.MSKEW_Y] * bitmap.getHeight());
			imageHeightFull = Math.abs(f1[Matrix.MSKEW_X] * bitmap.getWidth());
		} else {
			if (rotation == 2) {
				transX = f1[Matrix.MTRANS_X] - Math.abs(f1[Matrix.MSCALE_X] * bitmap.getWidth());
				transY = f1[Matrix.MTRANS_Y] - Math.abs(f1[Matrix.MSCALE_Y] * bitmap.getHeight());
				imageWidthFull = Math.abs(f1[Matrix.MSCALE_X] * bitmap.getWidth());
				imageHeightFull = Math.abs(f1[Matrix.MSCALE_Y] * bitmap.getHeight());
			} else {
				if (rotation == 3) {
					transX = f1[Matrix.MTRANS_X];
					transY = f1[Matrix.MTRANS_Y] - Math.abs(f1[Matrix.MSKEW_X] * bitmap.getWidth());
					imageWidthFull = Math.abs(f1[Matrix.MSKEW_Y] * bitmap.getHeight());
					imageHeightFull = Math.abs(f1[Matrix.MSKEW_X] * bitmap.getWidth());
				} else {
					transX = f1[Matrix.MTRANS_X];
					transY = f1[Matrix.MTRANS_Y];
					imageWidthFull = Math.abs(f1[Matrix.MSCALE_X] * bitmap.getWidth());
					imageHeightFull = Math.abs(f1[Matrix.MSCALE_Y] * bitmap.getHeight());
				}
			}
		}

		if (rotation != 0) {
			// Turns the stored bitmap the same number of quarter turns as the display, so pixel
			// offsets match what is on screen; this replaces the field, which is why the failure
			// path restores it.
			initial_bitmap = RotateBitmap(initial_bitmap, 90 * rotation);
		}

		// Screen pixels per bitmap pixel, taken from the height: a shown height of 800 over a
		// bitmap height of 1600 gives 0.5.
		scaleH = (float) imageHeightFull / (float) initial_bitmap.getHeight();

		int[] photoLocation = new int[2];
		photo.getLocationOnScreen(photoLocation);
		// Distance in screen pixels from the image's left edge to the frame's left edge, converted
		// to bitmap pixels. Example: frame at x 100, photo at 0, no padding and transX -200 give
		// abs(100 + 200) / 0.5 = 600.
		realImageXOffset = (int) ((Math.abs(location2[0] - photoLocation[0] - photo.getPaddingLeft() - transX) / scaleH));
		// Both offsets are measured from the photo view's on-screen position.
		realImageYOffset = (int) ((Math.abs(location2[1] - photoLocation[1] - photo.getPaddingTop() - transY) / scaleH));

		// A frame 600 pixels wide at scaleH 0.5 covers 1200 bitmap pixels.
		int croppedWidth = (int) ((limitRight - limitLeft) / scaleH);
		int croppedHeight = (int) ((limitDown - limitUp) / scaleH);

		// Slides the crop origin back one pixel at a time until the crop fits inside the bitmap.
		// Without this, Bitmap.createBitmap throws when offset plus size exceeds the bitmap. Only
		// the offset moves, unless the crop is larger than the bitmap; then it is cut to the bitmap size.
		while ((realImageYOffset + croppedHeight) > initial_bitmap.getHeight()) {
			realImageYOffset = realImageYOffset - 1;
		}
		if (realImageYOffset < 0) {
			realImageYOffset = 0;
			croppedHeight = initial_bitmap.getHeight();
		}

		while ((realImageXOffset + croppedWidth) > initial_bitmap.getWidth()) {
			realImageXOffset = realImageXOffset - 1;
		}
		if (realImageXOffset < 0) {
			realImageXOffset = 0;
			croppedWidth = initial_bitmap.getWidth();
		}

		Bitmap cropped_bitmap = Bitmap.createBitmap(initial_bitmap, (int) realImageXOffset, (int) realImageYOffset, croppedWidth, croppedHeight);

		// The output size always equals the frame's on-screen size, so a 1200x900 crop in a
		// 600x450 frame is scaled to 600x450.
		cropped_bitmap = getResizedBitmap(cropped_bitmap, crop_area.getHeight(), crop_area.getWidth());

		byteStream = new ByteArrayOutputStream();
		cropped_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
		// Uses one fixed name at the external storage root; createNewFile leaves an existing file
		// in place and FileOutputStream truncates it, so each save replaces the one before.
		File sdCard = new File(Environment.getExternalStorageDirectory() + File.separator + "avatar" + ".jpeg");
		try {
			sdCard.createNewFile();
			FileOutputStream f = new FileOutputStream(sdCard);
			byte[] byteArray = byteStream.toByteArray();
			f.write(byteArray);
			f.close();
		} catch (IOException e1) {
			e1.printStackTrace();
			// The shown, unrotated bitmap stays the one a retry rotates and crops.
			initial_bitmap = bitmap;
			return null;
		}
		// After a successful write the rotated copy is released before the file is returned.
		initial_bitmap = null;
		System.gc();
		return sdCard;
	}

	// Rescales and moves the image until it covers the whole crop area
	@Override
	public void changeLimits(int rotation) {
		// The same matrix object that rotateImage turns, so changes here add to the user's
		// rotation.
		Matrix mMatrix = photo.getMyMatrix();
		BitmapDrawable drawable = (BitmapDrawable) photo.getDrawable();
		if (drawable != null) {
			Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
			if (bitmap != null) {

				float[] f1 = new float[9];
				mMatrix.getValues(f1);
				float transX = f1[Matrix.MTRANS_X];
				float transY = f1[Matrix.MTRANS_Y];
				float imageWidthFull = (float) 0f;
				float imageHeightFull = (float) 0f;

				// The same per-rotation edge and size reading as in generateFileFromView, in
				// screen coordinates.
				if (rotation == 1) {
					transX = f1[Matrix.MTRANS_X] - Math.abs(f1[Matrix.MSKEW_Y] * bitmap.getHeight());
					transY = f1[Matrix.MTRANS_Y];
					imageWidthFull = Math.abs(f1[Matrix.MSKEW_Y] * bitmap.getHeight());
					imageHeightFull = Math.abs(f1[Matrix.MSKEW_X] * bitmap.getWidth());
				} else if (rotation == 2) {
					transX = f1[Matrix.MTRANS_X] - Math.abs(f1[Matrix.MSCALE_X] * bitmap.getWidth());
					transY = f1[Matrix.MTRANS_Y] - Math.abs(f1[Matrix.MSCALE_Y] * bitmap.getHeight());
					imageWidthFull = Math.abs(f1[Matrix.MSCALE_X] * bitmap.getWidth());
					imageHeightFull = Math.abs(f1[Matrix.MSCALE_Y] * bitmap.getHeight());
				} else if (rotation == 3) {
					transX = f1[Matrix.MTRANS_X];
					transY = f1[Matrix.MTRANS_Y] - Math.abs(f1[Matrix.MSKEW_X] * bitmap.getWidth());
					imageWidthFull = Math.abs(f1[Matrix.MSKEW_Y] * bitmap.getHeight());
					imageHeightFull = Math.abs(f1[Matrix.MSKEW_X] * bitmap.getWidth());
				} else {
					transX = f1[Matrix.MTRANS_X];
					transY = f1[Matrix.MTRANS_Y];
					imageWidthFull = Math.abs(f1[Matrix.MSCALE_X] * bitmap.getWidth());
					imageHeightFull = Math.abs(f1[Matrix.MSCALE_Y] * bitmap.getHeight());

				}

				// A gap of more than 1 pixel between the image's left edge and the frame triggers
				// a horizontal refit. Example: a photo view limit width of 600 over a shown width
				// of 500 gives scale 1.2. For rotations 1 and 2 the translation is the right-hand
				// corner, so the width is added to it.
				if (formatBmi(transX) > formatBmi(limitLeft)) {
					if ((Math.abs(formatBmi(transX) - formatBmi(limitLeft)) > 1)) {

						float scale = formatBmi(photo.limitRight - photo.limitLeft) / formatBmi(imageWidthFull);

						if (formatBmi(transX) > formatBmi(limitLeft)) {
							if (rotation == 1) {
								f1[Matrix.MTRANS_X] = limitLeft + imageWidthFull;
							} else if (rotation == 2) {
								f1[Matrix.MTRANS_X] = limitLeft + imageWidthFull;
							} else if (rotation == 3) {
								f1[Matrix.MTRANS_X] = limitLeft;
							} else {
								f1[Matrix.MTRANS_X] = limitLeft;
							}

						} else if (formatBmi(transX + imageWidthFull) < formatBmi(limitRight)) {
							if (rotation == 1) {
								f1[Matrix.MTRANS_X] = limitRight;
							} else if (rotation == 2) {
								f1[Matrix.MTRANS_X] = limitRight - imageWidthFull + imageWidthFull;
							} else if (rotation == 3) {
								f1[Matrix.MTRANS_X] = limitRight - imageWidthFull;
							} else {
								f1[Matrix.MTRANS_X] = limitRight - imageWidthFull;
							}
						}

						mMatrix.setValues(f1);
						// Scaling about the view centre moves the edge just placed, so the method
						// calls itself to measure again; each pass makes one correction and
						// returns.
						mMatrix.postScale(scale, scale, photo.getWidth() / 2, photo.getHeight() / 2);
						mMatrix.getValues(f1);
						photo.setImageMatrix(mMatrix);
						photo.invalidate();

						changeLimits(rotation);
						return;
					}
				}

				// The same refit, triggered by a gap of more than 1 pixel on the right side.
				if (formatBmi(transX + imageWidthFull) < formatBmi(limitRight)) {

					if ((Math.abs(formatBmi(limitRight) - formatBmi(transX + imageWidthFull)) > 1)) {

						float scale = formatBmi(photo.limitRight - photo.limitLeft) / formatBmi(imageWidthFull);

						if (formatBmi(transX) > formatBmi(limitLeft)) {
							if (rotation == 1) {
								f1[Matrix.MTRANS_X] = limitLeft + imageWidthFull;
							} else if (rotation == 2) {
								f1[Matrix.MTRANS_X] = limitLeft + imageWidthFull;
							} else if (rotation == 3) {
								f1[Matrix.MTRANS_X] = limitLeft;
							} else {
								f1[Matrix.MTRANS_X] = limitLeft;
							}

						} else if (formatBmi(transX + imageWidthFull) < formatBmi(limitRight)) {
							if (rotation == 1) {
								f1[Matrix.MTRANS_X] = limitRight;
							} else if (rotation == 2) {
								f1[Matrix.MTRANS_X] = limitRight - imageWidthFull + imageWidthFull;
							} else if (rotation == 3) {
								f1[Matrix.MTRANS_X] = limitRight - imageWidthFull;
							} else {
								f1[Matrix.MTRANS_X] = limitRight - imageWidthFull;
							}
						}

						mMatrix.setValues(f1);
						mMatrix.postScale(scale, scale, photo.getWidth() / 2, photo.getHeight() / 2);
						mMatrix.getValues(f1);
						photo.setImageMatrix(mMatrix);
						photo.invalidate();

						changeLimits(rotation);
						return;
					}
				}

				// The empty blocks fall through to the vertical refit. It runs when the top gap
				// exceeds 1 pixel, or when the bottom gap exceeds 1 pixel and the top has none;
				// otherwise the method returns and the recursion ends.
				if (formatBmi(transY) > formatBmi(limitUp)) {
					if ((Math.abs(formatBmi(transY) - formatBmi(limitUp)) > 1)) {
					} else {
						if (formatBmi(transY + imageHeightFull) < formatBmi(limitDown)) {
							if ((Math.abs(formatBmi(limitDown) - formatBmi(transY + imageHeightFull)) > 1)) {
							} else {
								return;
							}
						} else {
							return;
						}
					}

				}

				else {
					if (formatBmi(transY + imageHeightFull) < formatBmi(limitDown)) {
						if ((Math.abs(formatBmi(limitDown) - formatBmi(transY + imageHeightFull)) > 1)) {
						} else {
							return;
						}
					} else {
						return;
					}
				}

				// Scales the image to the frame height; for rotations 2 and 3 the translation is
				// the bottom corner, so placing the top edge at limitUp adds the height.
				float scale = formatBmi(limitDown - limitUp) / formatBmi(imageHeightFull);
				if (formatBmi(transY) > formatBmi(limitUp)) {
					if (rotation == 1) {
						f1[Matrix.MTRANS_Y] = limitUp;
					} else if (rotation == 2) {
						f1[Matrix.MTRANS_Y] = limitUp + imageHeightFull;
					} else if (rotation == 3) {
						f1[Matrix.MTRANS_Y] = limitUp + imageHeightFull;
					} else {
						f1[Matrix.MTRANS_Y] = limitUp;
					}

				} else if (formatBmi(transY + imageHeightFull) < formatBmi(limitDown)) {
					if (rotation == 1) {
						f1[Matrix.MTRANS_Y] = limitDown - imageHeightFull;
					} else if (rotation == 2) {
						f1[Matrix.MTRANS_Y] = limitDown - imageHeightFull + imageHeightFull;
					} else if (rotation == 3) {
						f1[Matrix.MTRANS_Y] = limitDown - imageHeightFull + imageHeightFull;
					} else {
						f1[Matrix.MTRANS_Y] = limitDown - imageHeightFull;
					}
				}

				mMatrix.setValues(f1);
				mMatrix.postScale(scale, scale, photo.getWidth() / 2, photo.getHeight() / 2);
				photo.setImageMatrix(mMatrix);
				photo.invalidate();

				// Repeats until no edge leaves a gap of more than 1 pixel.
				changeLimits(rotation);
			}
		}
	}

	@Override
	public void setResultAndFinish(File file) {
		Intent resultIntent = new Intent();
		// The File travels as a Serializable extra under "result_file", with result code 222.
		resultIntent.putExtra("result_file", file);
		setResult(222, resultIntent);
		finish();
	}

	@Override
	public Presenter getCurrentPresenter() {
		return presenter;
	}

	@Override
	public Context getAppContext() {
		// Always null, as is getScreenContext, so callers on this screen get no context from
		// either.
		return null;
	}

	@Override
	public Context getScreenContext() {
		return null;
	}

	/**
	 * These loading and error callbacks from the screen interface do nothing on this screen.
	 */
	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void showNoInternetError() {

	}

	@Override
	public void showSimpleError(co.ralbelix.common.domain.models.errors.Error error) {

	}
}
