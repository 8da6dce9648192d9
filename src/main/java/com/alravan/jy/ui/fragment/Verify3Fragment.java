/*
 * Collects a front and a back image for a verification request and uploads them. onClick records
 * the target slot in currentImage and opens AddImageDialogFragment. setImagePath stores a chosen
 * path as that view's tag, hides the slot's cover and button, and starts a BitmapLoadTask, which
 * decodes through loadBitmap off the UI thread. The submit menu item uploads both tags with
 * ImageUploadTask, whose code comes back through onResult. The tags and the current slot are saved
 * in onSaveInstanceState and restored in onCreateView.
 */
package com.alravan.jy.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.json.CoinConfig;
import com.alravan.jy.task.ImageUploadTask;
import com.alravan.util.AppUtils;
import com.alravan.util.DebugLog;
import com.alravan.util.ResultCallback;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class Verify3Fragment extends SherlockFragment implements
		View.OnClickListener, ResultCallback {

	private ImageView foreImage;
	private ImageView backImage;
	private ImageView foreCover;
	private ImageView backCover;
	private Button foreButton;
	private Button backButton;
	private TextView displayText;
	/**
	 * Slot that the next chosen image goes to. onClick sets it, and setImagePath does nothing
	 * while it is null.
	 */
	private ImageView currentImage;

	/**
	 * Picks a power-of-two inSampleSize. It first decodes only the image bounds, then halves both
	 * sides while each half still meets the request. A 4000x3000 image requested at 1000x750 goes
	 * to 2000x1500 and 1000x750, then stops because 500 < 1000, giving 4. A 0x0 request skips the
	 * bounds pass and returns 1.
	 */
	private int computeSampleSize(BitmapFactory.Options options, URI uri,
			int requestedWidth, int requestedHeight) throws IOException {
		int sampleSize = 1;
		if (requestedWidth == 0 && requestedHeight == 0)
			return sampleSize;

		options.inJustDecodeBounds = true;
		// This stream is used up by the bounds pass and closed even if decoding throws, so
		// loadBitmap opens a new one for the full decode.
		InputStream is = openUriStream(uri);
		try {
			BitmapFactory.decodeStream(is, null, options);
		} finally {
			is.close();
		}
		int width = options.outWidth;
		int height = options.outHeight;
		// halve the size while it still covers the requested bounds
		while (true) {
			if ((width / 2 < requestedWidth) || (height / 2 < requestedHeight))
				break;
			width /= 2;
			height /= 2;
			sampleSize <<= 1;
		}

		return sampleSize;
	}

	/**
	 * Decodes the image at path, scaled down for the requested size. Returns null for a null or
	 * empty path. The first seven characters are dropped before the rest is used as a file path.
	 * I/O errors go to the caller, which BitmapLoadTask treats as a failed load.
	 */
	final Bitmap loadBitmap(String path, int requestedWidth, int requestedHeight)
			throws IOException {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path.substring(7));
			URI uri = file.toURI();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = computeSampleSize(options, uri,
					requestedWidth, requestedHeight);
			// computeSampleSize left inJustDecodeBounds set; left that way, decodeStream would
			// fill in the bounds and return no bitmap.
			options.inJustDecodeBounds = false;

			InputStream is = openUriStream(uri);
			try {
				bitmap = BitmapFactory.decodeStream(is, null, options);
			} finally {
				is.close();
			}
		}
		return bitmap;
	}

	private static InputStream openUriStream(URI uri) throws IOException {
		return new BufferedInputStream(uri.toURL().openStream());
	}

	private void showImagePicker() {

		AddImageDialogFragment imageDialog = new AddImageDialogFragment(false,
				2);
		imageDialog.show(getActivity().getSupportFragmentManager(), "addimage");
	}

	private void loadImageInto(ImageView imageView, String path) {
		BitmapLoadTask task = new BitmapLoadTask(this, path, imageView);
		task.execute();
	}

	private String getErrorMessage(String message) {
		return getResources().getString(R.string.v3_id_img_error, message);
	}

	private void hideForeControls() {
		foreCover.setVisibility(View.GONE);
		foreButton.setVisibility(View.GONE);
	}

	private void hideBackControls() {
		backCover.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
	}

	private void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * ImageUploadTask's code arrives in object. 0 records the verify status through
	 * SelfProfileManager and closes the activity; any other code is shown as an alert with its
	 * error text.
	 */
	@Override
	public final void onResult(int errno, Object object) {
		boolean success = (Integer) object == 0 ? true : false;
		if (success) {
			Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
			SelfProfileManager.getInstance().setVerifyStatus(3, 1);
			getActivity().finish();
		} else {
			String error = AppUtils.errorMessage((Integer) object);
			Crouton.makeText(getActivity(), error, Style.ALERT).show();
		}
	}

	/**
	 * Needs onClick to have set currentImage first. The path is kept as the view's tag, which
	 * submit and onSaveInstanceState read later.
	 */
	public final void setImagePath(String path) {
		if (currentImage != null) {
			currentImage.setTag(path);
			currentImage.setVisibility(View.VISIBLE);
			loadImageInto(currentImage, path);
			currentImage.setTag(path);
			if (currentImage == foreImage)
				hideForeControls();
			else
				hideBackControls();
			String message = "update id view and setTag where ==>"
					+ (currentImage.getId() == foreImage.getId() ? " Fore "
							: " Back ");
			DebugLog.log();
		}
	}

	@Override
	public void onClick(View v) {
		// An image and its button pick the same slot, so either one opens the picker for that
		// side.
		if (v == foreImage || v == foreButton) {
			currentImage = foreImage;
			showImagePicker();
		} else if (v == backImage || v == backButton) {
			currentImage = backImage;
			showImagePicker();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_submit, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_verify_three, null);
		foreImage = (ImageView) v.findViewById(R.id.v3_id_fore);
		backImage = (ImageView) v.findViewById(R.id.v3_id_back);
		foreCover = (ImageView) v.findViewById(R.id.myself_v3_fore_img);
		backCover = (ImageView) v.findViewById(R.id.myself_v3_back_img);
		foreButton = (Button) v.findViewById(R.id.myself_v3_fore_btn);
		backButton = (Button) v.findViewById(R.id.myself_v3_back_btn);
		displayText = (TextView) v.findViewById(R.id.v3_display);

		// The layout text is a format string whose placeholder is filled with coinConfig.v3.
		CharSequence displayTextStr = displayText.getText();
		CoinConfig coinConfig = App.getInstance().coinConfig;
		displayText.setText(String.format(displayTextStr.toString(),
				coinConfig.v3));

		foreImage.setOnClickListener(this);
		backImage.setOnClickListener(this);
		foreButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Reads the keys onSaveInstanceState wrote: the slot id under lost_id_key, and each path
		// under its view id as a string. A missing or empty path leaves that slot's cover and
		// button showing.
		if (savedInstanceState != null) {
			int currentId = savedInstanceState.getInt("lost_id_key");
			if (currentId == foreImage.getId())
				currentImage = foreImage;
			else if (currentId == backImage.getId())
				currentImage = backImage;

			String foreUrl = savedInstanceState.getString(String
					.valueOf(foreImage.getId()));
			String backUrl = savedInstanceState.getString(String
					.valueOf(backImage.getId()));
			if (!TextUtils.isEmpty(foreUrl)) {
				loadImageInto(foreImage, foreUrl);
				foreImage.setTag(foreUrl);
				foreImage.setVisibility(View.VISIBLE);
				hideForeControls();
			}
			if (!TextUtils.isEmpty(backUrl)) {
				loadImageInto(backImage, backUrl);
				backImage.setTag(backUrl);
				backImage.setVisibility(View.VISIBLE);
				hideBackControls();
			}
		}
		return v;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().finish();
			return true;
		case R.id.menu_submit:
			// Only the first missing side is reported, so with neither image chosen the toast
			// names the front alone.
			String fore = (String) foreImage.getTag();
			String back = (String) backImage.getTag();
			boolean canSubmit = true;
			if (TextUtils.isEmpty(fore)) {
				String errorMessage = getErrorMessage(getResources().getString(
						R.string.v3_fore));
				showToast(errorMessage);
				canSubmit = false;
			} else if (TextUtils.isEmpty(back)) {
				String errorMessage = getErrorMessage(getResources().getString(
						R.string.v3_back));
				showToast(errorMessage);
				canSubmit = false;
			}
			if (canSubmit) {
				// The two tags go to the task in front, back order.
				ImageUploadTask task = new ImageUploadTask(2, this,
						com.alravan.jy.R.string.loading);
				task.execute(fore, back);
			}
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Nothing is saved until a slot has been tapped, so a fragment recreated before any tap
		// restores no images.
		if (currentImage != null) {
			outState.putInt("lost_id_key", currentImage.getId());

			String fore = (String) foreImage.getTag();
			String back = (String) backImage.getTag();

			if (!TextUtils.isEmpty(fore)) {
				String message = "save fore url key = " + foreImage.getId();
				DebugLog.log();
				outState.putString(String.valueOf(foreImage.getId()), fore);
			} else {
				DebugLog.log();
			}
			if (!TextUtils.isEmpty(back)) {
				String message = "save back url key = " + backImage.getId();
				DebugLog.log();
				outState.putString(String.valueOf(backImage.getId()), back);
			} else {
				DebugLog.log();
			}
		}
		super.onSaveInstanceState(outState);
	}
}
