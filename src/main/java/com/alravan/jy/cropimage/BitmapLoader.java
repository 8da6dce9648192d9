package com.alravan.jy.cropimage;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Reads the picked image: what the media store knows of it, and its pixels scaled down to fit.
 */
public final class BitmapLoader {

	private static final String[] COLUMNS = new String[] { MediaStore.Images.ImageColumns.DATA,
			MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATE_MODIFIED,
			MediaStore.Images.ImageColumns.LATITUDE, MediaStore.Images.ImageColumns.LONGITUDE,
			MediaStore.Images.ImageColumns.ORIENTATION };

	private BitmapLoader() {
	}

	/**
	 * The media store's record of a content uri (row index given), or null when it has none.
	 */
	public static SourceInfo querySourceInfo(Context context, Uri uri, int index) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, COLUMNS, null, null, null);
			if (cursor == null || !cursor.moveToPosition(index))
				return null;
			SourceInfo info = new SourceInfo();
			info.path = cursor.getString(0);
			info.dateTaken = cursor.getLong(1);
			info.dateModified = cursor.getLong(2);
			info.latitude = cursor.getDouble(3);
			info.longitude = cursor.getDouble(4);
			info.orientation = cursor.getInt(5);
			info.uriString = uri.toString();
			return info;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Decodes the image at a content or file uri, sampled down so that it has at most
	 * maxWidth x maxHeight pixels (and at most maxPixels, when that is above 0). Returns null when
	 * the data is no image.
	 */
	public static Bitmap decodeBitmap(Context context, String uriString, int maxWidth, int maxHeight,
			long maxPixels, BitmapFactory.Options options) throws IOException, URISyntaxException {
		if (options == null)
			options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = open(context, uriString);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			HighlightView.closeSilently(in);
		}
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		long limit = (long) maxWidth * maxHeight;
		if (maxPixels > 0 && maxPixels < limit)
			limit = maxPixels;
		options.inSampleSize = ImageUtils.computeInSampleSize(options, -1, (int) limit);
		options.inJustDecodeBounds = false;
		in = open(context, uriString);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			HighlightView.closeSilently(in);
		}
	}

	private static InputStream open(Context context, String uriString) throws IOException,
			URISyntaxException {
		if (uriString.startsWith("file:"))
			return new FileInputStream(new File(new URI(uriString)));
		return context.getContentResolver().openInputStream(Uri.parse(uriString));
	}
}
