/*
 * Shows an image message as a thumbnail. loadImage uses the BitmapCache entry for the message's
 * local path; otherwise it shows a loading placeholder and queues an ImageLoadTask on
 * threadPoolExecutor, whose result comes back through handler to updateImage. Each status method
 * sets the error icon and the progress bar; receiving and receive-failure show fixed drawables
 * instead of loading. Clicking the image calls performAction after the debounce check, and this
 * bubble is its own Playable, whose start opens ViewImageActivity.
 */
package com.alravan.jy.ui.view.bubble;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.alravan.jy.R;
import com.alravan.jy.ui.ViewImageActivity;
import com.alravan.jy.ui.command.Playable;
import com.alravan.util.AppUtils;
import com.alravan.util.BitmapCache;

public class MyPictureBubble extends BaseChatBubble implements View.OnClickListener, Playable {

	public MyPictureBubble(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ImageView imageView;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		imageView = (ImageView) findViewById(R.id.img_photo);
		imageView.setOnClickListener(this);
	}

	/**
	 * 加载图片
	 */
	private void loadImage() {
		String url = message.getLocalFilePath();
		// A recycled cached bitmap counts as absent, because drawing it would throw. In that case
		// every call shows the placeholder and queues a fresh task.
		Bitmap cached = BitmapCache.getCachedBitmap(url);
		if (cached != null && !cached.isRecycled()) {
			imageView.setImageBitmap(cached);
		} else {
			imageView.setImageResource(R.drawable.bg_chat_loading_default);
			threadPoolExecutor.execute(new ImageLoadTask(this, url));
		}
	}

	@Override
	protected final void updateImage(String url, Bitmap bitmap) {
		// Results are ignored when the url no longer matches the bound message's path. For
		// example, a task started for message A may finish after the view has been reused for
		// message B. On a match the callback is told to call notifyDataChanged.
		if (!TextUtils.isEmpty(url) && url.equals(message.getLocalFilePath()) && bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
			callback.notifyDataChanged();
		}
	}

	@Override
	protected final void showSending() {
		errorIcon.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		loadImage();
	}

	@Override
	protected final void showSendOk() {
		errorIcon.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		loadImage();
	}

	@Override
	protected final void showSendFail() {
		errorIcon.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		loadImage();
	}

	@Override
	protected final void showReceiving() {
		errorIcon.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		// While receiving, the placeholder is shown directly and no load is started.
		imageView.setImageResource(R.drawable.bg_chat_loading_default);//TODO 真的用这个？
	}

	@Override
	protected final void showReceiveOk() {
		errorIcon.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		loadImage();
	}

	@Override
	protected final void showReceiveFail() {
		errorIcon.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		imageView.setImageResource(R.drawable.bg_chat_loading_error_default);//同上
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.isDebounced()) {
			return;
		}

		switch (v.getId()) {
		case R.id.img_photo:
			// Sent images open at any time; received ones open only once status is RECEIVE_OK, so
			// an image that is still arriving or that failed to arrive is not opened.
			if (!message.isReceiver() || status == CustomStatus.RECEIVE_OK) {
				performAction();
			}
			break;
		}
	}

	@Override
	protected final Playable getBubbleAction() {
		return this;
	}

	// ----------------------------------------------------------------------------

	@Override
	public final void start() {
		// An empty path shows a toast, and unmounted external storage shows sdcardnotfound.
		// Otherwise the path is passed under "image_view_url" with request code -1, and any
		// exception from launching is swallowed.
		String pathOrUrl = message.getLocalFilePath();
		// 路径或者网址为空
		if (TextUtils.isEmpty(pathOrUrl)) {
			showToast("图片地址不合法");
			return;
		}

		// sd卡不存在
		if (!AppUtils.isExternalStorageMounted()) {
			showToastResource(R.string.sdcardnotfound);
			return;
		}

		// 开始显示图片
		try {
			Intent intent = new Intent(getContext(), ViewImageActivity.class);
			intent.putExtra("image_view_url", pathOrUrl);
			callback.openActivityForResult(intent, -1);
		} catch (Exception e) {
			// 忽略异常
		}
	}

	@Override
	public final void stop() {
	}

}
