package co.ralbelix.driver.presentation.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers that shrink or re-encode image files and copy content URIs into app storage.
 */
public class BitmapUtils {

	/**
	 * Calculates the sample size needed to fit the image within the specified size limit
	 * @param options The decoding options
	 * @param longestSide The longest side of the resulting image
	 * @return The sample size
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int longestSide) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		int reducedWidth = width;
		int reducedHeight = height;
	
		//only resize image if it exceeds the longest side
		if(height > width && height > longestSide) {
			reducedWidth = (width * longestSide) / height;
			reducedHeight = longestSide;
			
		} else if(width > height && width > longestSide) {
			reducedWidth = longestSide;
			reducedHeight = (height * longestSide) / width;
		}
		
		if (height > reducedHeight || width > reducedWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reducedHeight
					&& (halfWidth / inSampleSize) > reducedWidth) {
				inSampleSize *= 2;
			}
		}
		
		return inSampleSize;
	}
	
	/**
	 * Scales the image so its longest side is about 500 px, then overwrites the same file as a
	 * JPEG at quality 80. Returns the same File object it was given.
	 */
	public static File createSmallerBitmap(File file){
		// Get the dimensions of the bitmap
		int longestSide = 500;
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		// With inJustDecodeBounds only outWidth/outHeight are filled. No pixels are decoded, so bm
		// is not used from this call.
		Bitmap bm = BitmapFactory.decodeFile(file.getPath(), bmOptions);
		
		// Decode the image file into a Bitmap reduced to the size limit
		bmOptions.inSampleSize = calculateInSampleSize(bmOptions, longestSide);
		// This must be reset before the real decode, or the second call would again return only
		// bounds.
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		bmOptions.inPurgeable = true;
		bmOptions.inInputShareable = true;
		bmOptions.inTempStorage = new byte[32 * 1024]; 
		
		FileInputStream fs=null;
		try {
		    fs = new FileInputStream(file.getPath());
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} 

		if(fs!=null) {
		    try {
		        bm = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, bmOptions);
		        
		    } catch (IOException e) {
		        e.printStackTrace();
		    } finally{ 
		        if(fs!=null) {
		            try {
		                fs.close();
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
		        }
		    } 
		}
		
	    if (bm == null) return file;
	    // Writing to the source file replaces the original image in place.
	    try {
	    	FileOutputStream out = new FileOutputStream(file);
	        bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
	        out.close();
	        
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    
	    bm.recycle();
	    System.gc();
		return file;
	}
	
	/**
	 * Re-encodes at full size as a JPEG at quality 80 over the same file, with no scaling.
	 */
	public static File createCompressedFile(File file){
		Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
		if (bmp == null) return file;
		
	    try {
	    	FileOutputStream out = new FileOutputStream(file);
	        bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
	        out.close();
	        
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    
	    bmp.recycle();
	    System.gc();
		return file;
	}

	/**
	 * Always copies into the same internal file "temp_image", so each call overwrites the previous
	 * copy. The URI is returned even when the copy threw.
	 */
	public static Uri createUriFromPath(Context context, Uri fileUri) {
		File mFile;
		FileOutputStream f;
		File internalStorageDir = context.getFilesDir();
		mFile = new File(internalStorageDir.getAbsolutePath(), "temp_image");
		try {
			mFile.createNewFile();
			InputStream is = context.getContentResolver().openInputStream(fileUri);
			f = new FileOutputStream(mFile);
			copyAndClose(is, f);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Uri.fromFile(mFile);
	}

	/**
	 * Copies until read returns -1, then closes both streams; callers must not reuse either one
	 * afterwards.
	 */
	static void copyAndClose(InputStream in, FileOutputStream out) throws IOException {
		final byte[] buffer = new byte[256];
		while(true) {
			final int r = in.read(buffer);
			if (r == -1) break;
			out.write(buffer, 0, r);
		}
		out.close();
		in.close();
	}
}
