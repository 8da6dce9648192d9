/*
 * Background task that decodes a local image file, passes it through AppUtils.compressBitmap with
 * 204 and 153, and stores it in BitmapCache under its path. It then posts the bitmap to the
 * bubble's handler as what 0.
 */
package com.alravan.jy.ui.view.bubble;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alravan.util.AppUtils;
import com.alravan.util.BitmapCache;

import java.io.File;

/**
 * 任务：加载图片真实数据
 */
final class ImageLoadTask implements Runnable {

	private MyPictureBubble bubble;

	private String path;

	/**
	 * 图片加载任务，每个Task对应一个View
	 * <p>
	 * TODO 弱引用
	 */
	public ImageLoadTask(MyPictureBubble bubble, String path) {
		this.bubble = bubble;
		this.path = path;
	}

	@Override
	public final void run() {
		Bitmap bmp = null;

		String url = path;
		if (!TextUtils.isEmpty(url)) {
			File file = new File(url);
			// An empty path, a missing file or a directory yields no bitmap and no message, so the
			// bubble keeps its loading placeholder.
			if (file.isFile() && file.exists()) {
				bmp = AppUtils.compressBitmap(AppUtils.decodeScaledBitmap(url), 204, 153);
			}
		}
		if (bmp != null) {
			BitmapCache.putCachedBitmap(path, bmp);
			// The path travels with the bitmap so that updateImage can drop results for a bubble
			// that has since been rebound to another message.
			Message msg = bubble.handler.obtainMessage(0);
			Bundle data = new Bundle();
			data.putString("url", path);
			msg.setData(data);
			msg.obj = bmp;
			bubble.handler.sendMessage(msg);
		}
	}
}
