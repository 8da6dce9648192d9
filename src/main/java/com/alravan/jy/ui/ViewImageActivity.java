/*
 * Full-screen viewer for one local image whose path comes in the "image_view_url" extra. onCreate
 * starts LoadImageTask on that path. loadLocalBitmap decodes the file with an integer downsampling
 * of width / 480 and rotates it by its EXIF orientation. onStart queries the media store for a row
 * with that path and shows the save button when there is none; insertIntoGallery registers the
 * file as a gallery entry. Tapping the image closes the viewer once loading has ended.
 */
package com.alravan.jy.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.alravan.jy.R;
import com.alravan.util.AppUtils;
import com.alravan.util.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;

/**
 * 查看头图
 * 
 * 
 */
public class ViewImageActivity extends Activity implements View.OnClickListener {
	/**
	 * Content URI of the external images table, used both by the lookup in onStart and by the
	 * insert.
	 */
	static final Uri EXTERNAL_IMAGE_URI = Images.Media.EXTERNAL_CONTENT_URI;

	ImageView imageView;

	ProgressBar loadingBar;

	ImageButton saveButton;

	/** 图片url */
	String imageUrl;

	private LoadImageTask loadTask;

	/** 对话框 */
	AlertDialog dialog;

	private int destroyedFlag = 0;

	public ViewImageActivity() {
		new AlphaAnimation(1, 0);
		new ViewImageHandler(this);
		new NoOpRunnable(this);
		new ViewImageRunnable(this);
	}

	/**
	 * Stores the dialog in activity.dialog so that onDestroy can dismiss it; the dismiss listener
	 * is attached only when one is given.
	 */
	static AlertDialog showConfirmDialog(ViewImageActivity activity, String title,
			String message, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener,
			DialogInterface.OnDismissListener dismissListener) {
		activity.dialog = new AlertDialog.Builder(activity).setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, okListener)
				.setNegativeButton(android.R.string.cancel, cancelListener)
				.show();
		if (dismissListener != null) {
			activity.dialog.setOnDismissListener(dismissListener);
		}
		return activity.dialog;
	}

	static void showZoomControls(ViewImageActivity activity) {
		((ZoomButtonsController) null).setVisible(true);
	}

	/**
	 * 把图片登记到系统相册
	 * 
	 * @return 图片文件存在时返回true
	 */
	static boolean insertIntoGallery(ViewImageActivity activity) {
		boolean inserted;
		// An empty path or a missing file returns false without touching the resolver.
		if (!TextUtils.isEmpty(activity.imageUrl)
				&& new File(activity.imageUrl).exists()) {
			ContentResolver resolver = activity.getContentResolver();
			ContentValues values = new ContentValues();
			// The columns are set by raw name. The MIME type is fixed to image/png, the date taken
			// is the insert time and the size is the current file length.
			values.put("_display_name", new File(activity.imageUrl).getName());
			values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
			values.put("mime_type", "image/png");
			values.put("_data", activity.imageUrl);
			values.put("_size", Long.valueOf(new File(activity.imageUrl).length()));
			resolver.insert(EXTERNAL_IMAGE_URI, values);
			// True means the file existed and the insert was issued; the returned row URI is not
			// used.
			inserted = true;
		} else {
			inserted = false;
		}
		return inserted;
	}

	/**
	 * Makes two passes over the file: a bounds-only read, then the real decode with inSampleSize,
	 * then a rotated copy. Any Throwable, including OutOfMemoryError, yields null.
	 */
	private static Bitmap decodeScaledBitmap(File file) {
		Bitmap bitmap = null;
		if (file != null && file.exists()) {
			try {
				final int MAX_WIDTH = 480;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The bounds-only decode reads the dimensions without allocating pixels.
				options.inJustDecodeBounds = true;
				FileInputStream in = new FileInputStream(file);
				try {
					BitmapFactory.decodeStream(in, null, options);
				} finally {
					in.close();
				}
				// get correct scale
				int scale = 1;
				int width = options.outWidth;
				// Uses integer division: a 2000 px wide image gives scale 4, while 959 px gives 1,
				// so anything narrower than 960 px decodes at full size. The decoder rounds the
				// sample size down to a power of two, so 3 acts as 2.
				if (width > MAX_WIDTH) {
					scale = width / MAX_WIDTH;
				}
				String.format("scale:%d", scale);
				DebugLog.log();
				options = new BitmapFactory.Options();
				options.inSampleSize = scale;
				in = new FileInputStream(file);
				try {
					bitmap = BitmapFactory.decodeStream(in, null, options);
				} finally {
					in.close();
				}

				// rotate if need
				int rotation = readExifRotation(file.getAbsolutePath());
				Matrix matrix = new Matrix();
				matrix.postRotate(rotation);
				Bitmap newBitmap = null;
				if (bitmap != null) {
					newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}
				// If no rotated copy is produced, the unrotated bitmap is kept.
				if (newBitmap != null) {
					bitmap = newBitmap;
				}
			} catch (Throwable t) {
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * 读取照片的旋转属性
	 * 
	 * @return 旋转角度
	 */
	private static int readExifRotation(String path) {
		// -1 marks a missing tag. Only the 90, 180 and 270 orientations map to angles; normal or
		// flipped orientations give 0.
		int orientation = -1;
		int rotation = 0;
		ExifInterface exif = null;

		try {
			// An unreadable file leaves exif null, so the rotation stays 0.
			exif = new ExifInterface(path);
		} catch (IOException e) {
		}
		if (exif != null) {
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					-1);
			if (orientation != -1) {
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotation = 270;
					break;
				default:
					break;
				}
			}
		}
		return rotation;
	}

	/**
	 * Returns null for an empty url or a missing file. Paths under the external storage directory
	 * are decoded only when AppUtils.isExternalStorageMounted() returns true. Other paths always are.
	 */
	public final Bitmap loadLocalBitmap(String url) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(url)) {
			String.format("image url : %s", url);
			DebugLog.log();
			// 是否是需要扫描外存储
			if (!url.startsWith(URI.create(
					Environment.getExternalStorageDirectory().getAbsolutePath())
					.toString()) || AppUtils.isExternalStorageMounted()) {
				File temp = new File(url);
				if (temp.exists()) {
					bitmap = decodeScaledBitmap(temp);
				}
			}
		}
		return bitmap;
	}

	protected final void showToastResource(int resId) {
		showToast(getString(resId));
	}

	protected final void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_save:
			// Saving runs as an AsyncTask with an empty argument array.
			new SaveImageTask(this).execute(new Void[0]);
			break;
		case R.id.img_view:
			// Taps while the progress bar is visible are ignored, so the viewer closes only after
			// loading ends.
			if (loadingBar.getVisibility() != View.VISIBLE) {
				this.finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_image);

		imageView = (ImageView) findViewById(R.id.img_view);
		loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
		saveButton = (ImageButton) findViewById(R.id.ib_save);

		imageView.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// A long press goes through SaveImageLongClickListener.
		imageView.setOnLongClickListener(new SaveImageLongClickListener(this));

		// Without the extra the screen only shows the load-failed toast and closes.
		if (getIntent() != null) {
			boolean bool;
			bool = false;
			if (getIntent() != null) {
				bool = getIntent().hasExtra("image_view_url");
			}
			if (bool) {
				// getExtras() is non-null here because hasExtra returned true.
				imageUrl = getIntent().getExtras().getString("image_view_url");
			} else {
				final String loadFailed = getString(R.string.load_failed);
				if (!TextUtils.isEmpty(loadFailed)) {
					Toast.makeText(this, loadFailed, Toast.LENGTH_SHORT).show();
				}
				finish();
				return;
			}
		}
		// With cancel(false), a load that is already running finishes its background work, but
		// onCancelled replaces onPostExecute.
		if (loadTask != null) {
			loadTask.cancel(false);
		}
		loadTask = new LoadImageTask(this);
		loadTask.execute(new String[] { imageUrl });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (destroyedFlag != 1) {
			destroyedFlag = 1;
		}
		// Dismisses any dialog opened by showConfirmDialog so its window does not outlive the
		// activity.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ContentResolver resolver = getContentResolver();
		String[] cols = { Media.DATA };
		// Looks for a media-store row whose data column equals imageUrl. The save button becomes
		// visible only when none is found; otherwise it keeps its layout visibility.
		Cursor cursor = resolver.query(EXTERNAL_IMAGE_URI, cols,
				Media.DATA + "=?", new String[] { imageUrl }, null);
		if (!cursor.moveToFirst()) {
			saveButton.setVisibility(View.VISIBLE);
		}
		cursor.close();
	}

	@Override
	public void onStop() {
		super.onStop();

	}
}
