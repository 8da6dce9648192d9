/*
 * Shows a dialog that lets the user add an image either by taking a photo or by picking one from
 * the gallery, and starts the matching activity through the host activity's
 * startActivityForResult. The dialog is either a transparent custom layout with two buttons or a
 * plain AlertDialog list. The request code for each action is chosen from the sourceType given to
 * the constructor. Before a camera capture starts, the host, which onAttach requires to be a
 * UrlSelectListener, receives the path of the file the camera is asked to write.
 */
package com.alravan.jy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.alravan.jy.R;
import com.alravan.util.AppUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;

@SuppressLint("ValidFragment")
public class AddImageDialogFragment extends SherlockDialogFragment implements
		View.OnClickListener {

	private UrlSelectListener listener;
	/**
	 * Built once when the class loads, from the external storage root plus /DCIM/Camera, so it
	 * does not follow later storage changes.
	 */
	private static final File cameraDir = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	private int sourceType;

	private Dialog dialog;
	private boolean useTransparentDialog;

	public AddImageDialogFragment(boolean useTransparent, int sourceType) {
		useTransparentDialog = useTransparent;
		this.sourceType = sourceType;
	}

	/**
	 * The camera app is told to write the full picture into the given file through EXTRA_OUTPUT.
	 */
	public static Intent createCameraIntent(File out) {
		Uri uri = Uri.fromFile(out);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		return intent;
	}

	/**
	 * The second argument is used as the file extension: the name is the current millisecond time,
	 * a dot, then prefix, so "jpg" gives "<millis>.jpg". Missing directories are created first.
	 */
	public static File createImageFile(File dir, String prefix) {
		File file = null;
		if (!dir.exists()) {
			dir.mkdirs();
		}
		file = new File(dir, System.currentTimeMillis() + "." + prefix);
		return file;
	}

	public static String getFragmentName() {
		return "AddImageDialogFragment";
	}

	public static Intent createGalleryIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return intent;
	}

	final void takePhoto() {
		if (!isSdCardAvailable()) {
			return;
		}
		// The file is only named here; the camera app is expected to create it.
		File out = createImageFile(cameraDir, "jpg");
		String filePath = out.getAbsolutePath();
		// The path is reported before the camera starts because the host needs it later to find
		// the captured picture.
		if (listener != null) {
			listener.onUrlSelected(filePath);
		}
		Intent intent = createCameraIntent(out);
		int requestCode = -1;
		// Request codes by sourceType: 0 gives 3, 1 gives 1, 2 gives 6, and any other value keeps
		// -1, a negative code for which Android returns no result.
		switch (sourceType) {
		case 0:
			requestCode = 3;
			break;
		case 1:
			requestCode = 1;
			break;
		case 2:
			requestCode = 6;
			break;
		default:
			break;
		}
		// Started from the activity, not the fragment, so the result arrives in the activity's
		// onActivityResult.
		getActivity().startActivityForResult(intent, requestCode);
	}

	final void pickFromGallery() {
		if (!isSdCardAvailable()) {
			return;
		}
		Intent intent = createGalleryIntent();
		int requestCode = -1;
		// The same mapping for gallery picks: 0 gives 4, 1 gives 2, 2 gives 5, otherwise -1.
		switch (sourceType) {
		case 0:
			requestCode = 4;
			break;
		case 1:
			requestCode = 2;
			break;
		case 2:
			requestCode = 5;
			break;
		default:
			break;
		}
		getActivity().startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Both actions need mounted external storage; when it is missing, a Crouton tells the user and
	 * the action is dropped.
	 */
	private boolean isSdCardAvailable() {
		boolean isOk = true;
		if (!AppUtils.isExternalStorageMounted()) {
			Crouton.makeText(getActivity(),
					getActivity().getString(R.string.sdcard_not_avaliable),
					Style.INFO).show();
			isOk = false;
		}
		return isOk;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement UrlSelectListener, otherwise attaching throws
			// ClassCastException.
			listener = (UrlSelectListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement NoticeDialogListener");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gallery:
			pickFromGallery();
			break;
		case R.id.btn_camera:
			takePhoto();
			break;
		default:
			break;
		}
		// The dialog field is set only in the transparent style, so only that style is dismissed
		// here after a button press.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog;
		// The transparent style wires both buttons to onClick; the other style hands list item
		// clicks to AddImageDialogClickListener.
		if (useTransparentDialog) {
			this.dialog = new Dialog(getActivity(), R.style.TransparentDialog);
			dialog = this.dialog;
			this.dialog.setContentView(R.layout.dialog_add_image);
			final Button btnGallery = (Button) this.dialog
					.findViewById(R.id.btn_gallery);
			final Button btnCamera = (Button) this.dialog
					.findViewById(R.id.btn_camera);
			btnGallery.setOnClickListener(this);
			btnCamera.setOnClickListener(this);
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setItems(R.array.take_picture,
					new AddImageDialogClickListener(this));
			dialog = builder.create();
		}
		return dialog;
	}
}
