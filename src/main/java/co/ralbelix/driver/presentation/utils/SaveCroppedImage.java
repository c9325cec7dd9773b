/*
 * Saves a cropped, rotated still from a captured camera Image. The constructor fixes the output
 * path; run decodes the first plane's bytes into a Bitmap, rotates it, cuts out the given Rect,
 * writes it as PNG to that path and reports the outcome through CameraCallback. The rotation comes
 * from DocumentsUploadPresenter.mTotalRotation when isCSelected is false, and from the EXIF
 * orientation of the output file otherwise. run closes the Image, so each instance saves once.
 */
package co.ralbelix.driver.presentation.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.Image;
import android.os.Build;
import android.os.Environment;

import co.ralbelix.common.presentation.utils.HelperData;
import co.ralbelix.driver.presentation.presenters.DocumentsUploadPresenter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import timber.log.Timber;

public class SaveCroppedImage implements Runnable {

	private final Image mImage;
	private final Rect rRect;
	private File mImageFolder;
	private String mImageFileName;
	private Boolean isBCSelected;
	private Bitmap croppedBmp,rotatedBtm;
	private final String fName;
	
	private CameraCallback cameraCallback;
	
	
	/**
	 * Creates the TBtest folder on external storage if needed and sets mImageFileName to fileName
	 * plus ".jpg" inside it; nothing is written until run.
	 */
	public SaveCroppedImage(Image image,Rect rect,String fileName,Boolean isCSelected,CameraCallback c) throws IOException{
		
		mImage = image;
		rRect = rect;
		fName = fileName;
		isBCSelected = isCSelected;
		cameraCallback = c;
		createImageFolder();
		createImageFileName();
		
	}
	
    public static interface CameraCallback{
           void onImageSaved(Boolean val);
    }

	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void run() {
		mImage.setCropRect(rRect);
		// Copies every remaining byte of the first plane, which cropDocImage decodes with
		// BitmapFactory as one encoded image.
		ByteBuffer buffer = mImage.getPlanes()[0].getBuffer();
		 byte[] bytes = new byte[buffer.remaining()];
		 buffer.get(bytes);
	     FileOutputStream output = null;
	     boolean saved = false;
	     try {
	     	output = new FileOutputStream(mImageFileName);
	        // If cropDocImage throws an unchecked exception, saved stays false, and the finally
	        // block still closes the Image and reports false before the exception leaves run.
	        output.write(cropDocImage(bytes, rRect));
	        saved = true;
	     } catch (IOException ex) {
	    	 ex.printStackTrace();
	    } finally {
	    	// Closing here releases the Image on every path, before the callback runs.
	    	mImage.close();
	        // The callback reports true only when the image was fully written and the stream
	        // closed; otherwise it reports false.
	        if (null != output) {
	            try {
	            	output.close();
					cameraCallback.onImageSaved(saved);
	            } catch (IOException ex) {
					cameraCallback.onImageSaved(false);
	                ex.printStackTrace();
	            }
	        } else {
	            cameraCallback.onImageSaved(false);
	        }
	     }
	}
	
	/**
	 * Returns a new, filtered bitmap; for example, a 400x300 input rotated by 90 gives a 300x400
	 * result.
	 */
	public static Bitmap rotate(Bitmap in, int angle) {
		int w = in.getWidth();
		int h = in.getHeight();
		
	    Matrix mat = new Matrix();

	    // putting angle in matrix. 
	    mat.setRotate(angle);

	    // Creating a new bitmap from old bitmap by rotating according to the specified matrix 
	    return Bitmap.createBitmap(in, 0, 0, w, h, mat, true);
	}
	
	private void createImageFolder() {
        File imageFile = Environment.getExternalStorageDirectory();
        mImageFolder = new File(imageFile, "TBtest");

        if (!mImageFolder.exists()) {
            mImageFolder.mkdirs();
        }
    }
    
    private File createImageFileName() throws IOException {
        File imageFile = new File(mImageFolder, fName + ".jpg");
        mImageFileName = imageFile.getAbsolutePath();
        return imageFile;
    }
    
	/**
	 * The crop is taken from the rotated bitmap, so cropRect must be in rotated coordinates and
	 * lie within its bounds, or createBitmap throws.
	 */
	private byte[] cropDocImage(byte[] byteArrayData,Rect cropRect) {
		
		byte[] byteArray;
		Bitmap capturedImBtm = BitmapFactory.decodeByteArray(byteArrayData, 0, byteArrayData.length);
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(mImageFileName.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// isBCSelected unboxes here, so a null isCSelected throws NullPointerException.
		if(!isBCSelected)
			capturedImBtm = rotate(capturedImBtm,DocumentsUploadPresenter.mTotalRotation); // to rotate
		else {
			String orientation = exif == null ? null : exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			// A missing EXIF object or tag becomes "0", the undefined value, which the last branch
			// below turns into a 90 degree turn.
			if (orientation == null) orientation = ExifInterface.ORIENTATION_UNDEFINED + "";
			Timber.i("EXIF value %s",orientation);
			// EXIF value 6 means rotate 90, 8 rotate 270 and 3 rotate 180; normal (1) and the
			// mirrored values fall through with no rotation.
			if(orientation.equalsIgnoreCase(ExifInterface.ORIENTATION_ROTATE_90+"")){
				capturedImBtm = rotate(capturedImBtm,90);
			}
			else if(orientation.equalsIgnoreCase(ExifInterface.ORIENTATION_ROTATE_270+"")){
				capturedImBtm = rotate(capturedImBtm,270);
			}
			else if(orientation.equalsIgnoreCase(ExifInterface.ORIENTATION_ROTATE_180+"")){
				capturedImBtm = rotate(capturedImBtm,180);
			}
			else if(orientation.equalsIgnoreCase(ExifInterface.ORIENTATION_UNDEFINED+"")){
				capturedImBtm = rotate(capturedImBtm,90);
			}
		}
		Timber.i("RECT at cropImage %s",cropRect);
		Timber.i("BTM at capturedImBtm %s %s",capturedImBtm.getHeight() ,capturedImBtm.getWidth());
		// Width and height come from the rect's edges; for example, left 10, top 20, right 110,
		// bottom 220 cuts a 100x200 region starting at (10,20).
		croppedBmp = Bitmap.createBitmap(capturedImBtm, cropRect.left, cropRect.top,
				cropRect.right - cropRect.left, cropRect.bottom - cropRect.top);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 0 is ignored.
		croppedBmp.compress(Bitmap.CompressFormat.PNG,0, stream);
		byteArray = stream.toByteArray();
		
		return byteArray;
	}

	/**
	 * Only the exact base name "avatar" counts.
	 */
	public Boolean isAvatarPic(){
		return fName.equals("avatar");
	}
	
	public Bitmap documentRotate(Bitmap bitmap) {
		Matrix m = new Matrix(); 
		// Applies the inverse of the EXIF rotation: 90 becomes 270, and 0 becomes 360 % 360 = 0.
		// Both avatar methods below do the same.
		m.postRotate((360 - getImageOrientation()) % 360);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m,
				true);
	}
	
	public Bitmap avatarFrontCameraRotate(Bitmap bitmap) {
		Matrix m = new Matrix(); 
		m.postRotate((360 - getImageOrientation()) % 360);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m,
				true);
	}
	
	public Bitmap avatarBackCameraRotate(Bitmap bitmap) {
		Matrix m = new Matrix(); 
		m.postRotate((360 - getImageOrientation()) % 360);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m,
				true);
	}
	
	/**
	 * Reads the tag from the output file on each call and maps the three rotation values to
	 * degrees. Any other value, a missing tag (defaulted to normal) or an unreadable file gives 0.
	 */
	private int getImageOrientation(){
		try {
			ExifInterface exif = new ExifInterface(this.mImageFileName);

			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) return 90;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_180) return 180;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_270) return 270;
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return 0;
	}
}
