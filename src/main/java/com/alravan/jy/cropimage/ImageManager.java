package com.alravan.jy.cropimage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writes a picture to a file and records it in the media store.
 */
public final class ImageManager {

	private ImageManager() {
	}

	/**
	 * Writes jpegData, or else the bitmap as JPEG, to directory/fileName, and adds it to the media
	 * store with its title, times, place and rotation (degree[0]). Returns its media store uri, or
	 * null when it could not be written or recorded.
	 */
	public static Uri addImage(ContentResolver cr, String title, long dateTaken, long dateModified,
			Double latitude, Double longitude, String directory, String fileName, Bitmap bitmap,
			byte[] jpegData, int[] degree) {
		File dir = new File(directory);
		File file = new File(dir, fileName);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
				degree[0] = 0;
			} else {
				out.write(jpegData);
			}
		} catch (Exception e) {
			return null;
		} finally {
			HighlightView.closeSilently(out);
		}

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
		values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Images.Media.DATE_MODIFIED, dateModified);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.ORIENTATION, degree[0]);
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.SIZE, file.length());
		if (latitude != null && longitude != null) {
			values.put(MediaStore.Images.Media.LATITUDE, latitude.floatValue());
			values.put(MediaStore.Images.Media.LONGITUDE, longitude.floatValue());
		}
		return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
}
