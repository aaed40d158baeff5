/*
 * Photos come in through getCorrectAngleBitmap, which limits their size and turns them upright.
 * getImgFile saves them as JPEG files in imgPath for upload. imageZoom makes a separate small copy
 * for the screen. Every caller that reads or writes the saved files shares imgPath.
 */
package com.elverio.ib.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The account-opening photos: where they are kept, reading them upright, saving and previewing them.
 */
public class PhotoUtil {

	/** Folder of the photos, ending in a separator; file names are appended to it. */
	public static String imgPath = Environment.getExternalStorageDirectory().getPath() + "/ib/photo/";

	/** Longest side of a photo as read and saved. */
	private static final int MAX_SIDE = 1280;
	/** Width of a preview. */
	private static final int PREVIEW_WIDTH = 400;

	/**
	 * Reads the picture at a file or content Uri, scaled down to at most MAX_SIDE, and turns it by
	 * its EXIF orientation. Null if it can't be read.
	 */
	public static Bitmap getCorrectAngleBitmap(Context context, Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image size, so no pixels are allocated.
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			// Doubles the sample size until the longer side fits. For a 4000 by 3000 image: 4000/1
			// = 4000 and 4000/2 = 2000 are too large, 4000/4 = 1000 fits, so the decode is 1000 by
			// 750.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			in = context.getContentResolver().openInputStream(uri);
			int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			in.close();
			// Only the three pure rotations are handled. Mirrored orientations map to 0 and come
			// back unturned.
			int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
			if (degrees == 0) {
				return bitmap;
			}
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Saves the picture as a JPEG under imgPath with the given name, where the upload reads it.
	 * Null if it can't be written.
	 */
	public static File getImgFile(Bitmap bitmap, String name) {
		// Creates the folder on first use. A file that already has this name is overwritten.
		new File(imgPath).mkdirs();
		File file = new File(imgPath + name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * A new, smaller copy for the preview, so the preview can be recycled on its own.
	 */
	public static Bitmap imageZoom(Bitmap bitmap) {
		// The height keeps the aspect ratio at width 400, with a minimum of 1. For example, 1000
		// by 750 gives 750*400/1000 = 300.
		int height = Math.max(1, bitmap.getHeight() * PREVIEW_WIDTH / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, PREVIEW_WIDTH, height, true);
	}
}
