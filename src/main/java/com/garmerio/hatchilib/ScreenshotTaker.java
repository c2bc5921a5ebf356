package com.garmerio.hatchilib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.FrameLayout;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Saves what an activity shows, less the top sixth, as hatchi_image.jpg on external storage.
 */
public class ScreenshotTaker {
	private final Activity activity;

	public ScreenshotTaker(Activity activity) {
		this.activity = activity;
	}

	public static String getScreenshotPath() {
		return Environment.getExternalStorageDirectory()+ "/" + "hatchi_image.jpg";
	}

	/**
	 * Returns false whenever external storage is not mounted writable or the file cannot be
	 * opened.
	 */
	public boolean takeScreenshot(){
		boolean retVal=true;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			FrameLayout screen = (FrameLayout)activity.findViewById(android.R.id.content);
			screen.setDrawingCacheEnabled(true);
			Bitmap bitmap = screen.getDrawingCache();
			// Tall captures are halved first; a 480x800 view becomes 240x400, then 400/6 = 66 rows
			// are cut from the top, giving a 240x334 image.
			if(bitmap.getHeight()>=480){
				bitmap = Bitmap.createScaledBitmap(bitmap,bitmap.getWidth()/2,bitmap.getHeight()/2,false);
			}
		      int height=bitmap.getHeight();
		      // drop the top sixth of the screen from the shared picture
		      int cutheight = height/6;
		      // Integer division means cutheight rounds down, and the crop starts at row cutheight
		      // and runs to the bottom edge.
		      Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, cutheight, bitmap.getWidth(), bitmap.getHeight()-cutheight);
			try {
				croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, new FileOutputStream(getScreenshotPath()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				retVal=false;
			}
			// The cropped copy is recycled once the JPEG is written; the drawing cache stays the
			// view's own.
			croppedBitmap.recycle();
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			retVal=false;
			// We can only read the media
		} else {
			// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
			retVal=false;
		}
		return retVal;
	}
}
