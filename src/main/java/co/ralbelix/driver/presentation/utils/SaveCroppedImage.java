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

/**
 * Background task that crops a captured image, rotates it and writes it to external storage as
 * TBtest/<fileName>.jpg, then reports the result through the callback.
 */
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
	 * The constructor creates the folder and fixes the output path, so run() only writes.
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
		// Plane 0 holds the whole encoded buffer, which is decoded as a compressed image in
		// cropDocImage.
		ByteBuffer buffer = mImage.getPlanes()[0].getBuffer();
		 byte[] bytes = new byte[buffer.remaining()];
		 buffer.get(bytes);
	     FileOutputStream output = null;
	     try {
	     	output = new FileOutputStream(mImageFileName);
	        output.write(cropDocImage(bytes, rRect));
	     } catch (IOException ex) {
	    	 ex.printStackTrace();
	    } finally {
	    	// The image is closed whether or not writing succeeded, which returns it to its
	    	// producer.
	    	mImage.close();
	        // The callback fires only when the output stream was opened. If opening it failed, no
	        // result is reported.
	        if (null != output) {
	            try {
	            	output.close();
					cameraCallback.onImageSaved(true);
	            } catch (IOException ex) {
					cameraCallback.onImageSaved(false);
	                ex.printStackTrace();
	            }
	        }
	     }
	}
	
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
	 * cropRect is applied after rotation, so it must lie inside the rotated bitmap or createBitmap
	 * throws.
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
		
		if(!isBCSelected)
			capturedImBtm = rotate(capturedImBtm,DocumentsUploadPresenter.mTotalRotation); // to rotate
		else {
			Timber.i("EXIF value %s",exif.getAttribute(ExifInterface.TAG_ORIENTATION));
			if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase(ExifInterface.ORIENTATION_ROTATE_90+"")){
				capturedImBtm = rotate(capturedImBtm,90);
			}
			else if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase(ExifInterface.ORIENTATION_ROTATE_270+"")){
				capturedImBtm = rotate(capturedImBtm,270);
			}
			else if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase(ExifInterface.ORIENTATION_ROTATE_180+"")){
				capturedImBtm = rotate(capturedImBtm,180);
			}
			else if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase(ExifInterface.ORIENTATION_UNDEFINED+"")){
				capturedImBtm = rotate(capturedImBtm,90);
			}
		}
		Timber.i("RECT at cropImage %s",cropRect);
		Timber.i("BTM at capturedImBtm %s %s",capturedImBtm.getHeight() ,capturedImBtm.getWidth());
		croppedBmp = Bitmap.createBitmap(capturedImBtm, cropRect.left, cropRect.top,
				cropRect.right - cropRect.left, cropRect.bottom - cropRect.top);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG ignores the quality argument and is lossless, even though the file is named .jpg.
		croppedBmp.compress(Bitmap.CompressFormat.PNG,0, stream);
		byteArray = stream.toByteArray();
		
		return byteArray;
	}

	public Boolean isAvatarPic(){
		return fName.equals("avatar");
	}
	
	public Bitmap documentRotate(Bitmap bitmap) {
		Matrix m = new Matrix(); 
		// This undoes the EXIF rotation; for example 90 becomes 270 and 0 stays 0.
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
	 * Returns 0, meaning no rotation, when the file cannot be read.
	 */
	private int getImageOrientation(){
		try {
			ExifInterface exif = new ExifInterface(this.mImageFileName);

			String orientString = exif
					.getAttribute(ExifInterface.TAG_ORIENTATION);
			
			return HelperData.getIntegerValue(orientString);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return 0;
	}
}
