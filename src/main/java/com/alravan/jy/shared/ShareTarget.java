/*
 * Base class for a share destination: share simply forwards to the subclass's doShare, and
 * showToast posts a ShowToastTask to this object's Handler so the toast appears on that Handler's
 * thread. toThumbnailBytes is the image helper that subclasses use to build JPEG thumbnails.
 */
package com.alravan.jy.shared;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;

import com.alravan.jy.httpmsg.data.SharedInfo;
import com.alravan.util.DebugLog;

import java.io.ByteArrayOutputStream;

public abstract class ShareTarget {

	Context context;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the target, so
	 * construction must happen on a thread with a looper, normally the UI thread.
	 */
	private Handler handler = new Handler();

	public ShareTarget(Context context) {
		this.context = context;
	}

	/**
	 * 将图片左上角的正方形区域缩放成80x80的JPEG缩略图
	 */
	protected static byte[] toThumbnailBytes(Bitmap image, boolean enlarge) {
		byte[] thumbData = null;
		int cropWidth;
		int cropHeight;
		Bitmap thumb = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(thumb);
		ByteArrayOutputStream output = null;

		// The crop square's side is the shorter edge: a 300x200 image copies its 200x200 top-left
		// block, which is then scaled to 80x80.
		if (image.getHeight() > image.getWidth()) {
			cropWidth = image.getWidth();
			cropHeight = image.getWidth();
		} else {
			cropWidth = image.getHeight();
			cropHeight = image.getHeight();
		}

		canvas.drawBitmap(image,
				new Rect(0, 0, cropWidth, cropHeight),
				new Rect(0, 0, 80, 80), null);

		output = new ByteArrayOutputStream();
		// The bitmap is recycled right after compressing because its pixels are already encoded
		// into output and are not needed again.
		thumb.compress(Bitmap.CompressFormat.JPEG, 100, output);
		thumb.recycle();
		thumbData = output.toByteArray();

		try {
			output.close();
		} catch (Exception e) {
			DebugLog.warn();
		}
		return thumbData;
	}

	/**
	 * 分享信息, 通知子类实现
	 */
	protected abstract void doShare(Context context,
			SharedInfo sharedInfo);

	public final void showToast(String message) {
		handler.post(new ShowToastTask(this, message));
	}

	public final void share(Context ctx, SharedInfo sharedInfo) {
		this.doShare(ctx, sharedInfo);
	}
}
