/*
 * Offers a dialog for choosing a profile photo source. The take_picture items are handled by
 * ConfirmDialogClickListener, and the static helpers launch either a gallery picker (request code
 * 2) or the camera (request code 1) from the host activity, or from the fragment when no activity
 * is set. Both helpers first check for mounted storage. takePhoto tells the callback the target
 * file path before the camera opens.
 */
package com.alravan.jy.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alravan.jy.R;
import com.alravan.jy.ui.fragment.UrlSelectListener;
import com.alravan.util.AppUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;

/**
 * photo picker用户资料中选择上传相片
 *
 */
public final class PhotoPickerDialog implements View.OnClickListener {
	Activity activity;
	UrlSelectListener callback;
	
	private Dialog dialog;
	/**
	 * Used in place of activity whenever activity is null.
	 */
	private Fragment fragment;
	
	/**
	 * Evaluated once at class load; photos from the camera are written into this folder.
	 */
	static final File cameraDir = new File(Environment.getExternalStorageDirectory()
			+ "/DCIM/Camera");
	
	/**
	 * A GET_CONTENT request for any image type.
	 */
	static Intent createPickIntent() {
		Intent picker = new Intent(Intent.ACTION_GET_CONTENT, null);
		picker.setType("image/*");
		
		return picker;
	}
	
	public PhotoPickerDialog(Activity activity, UrlSelectListener callback){
		this.activity = activity;
		this.callback = callback;
		
		AlertDialog.Builder builder;
		if (this.activity != null) {
			builder = new AlertDialog.Builder(this.activity);
		} else {
			builder = new AlertDialog.Builder(this.fragment.getActivity());
		}
		
		builder.setItems(R.array.take_picture, new ConfirmDialogClickListener(this));
		dialog = builder.create();
	}
	
	static void pickFromGallery(PhotoPickerDialog picker) {
		if (picker.checkSdCard()) {
			if (picker.activity == null) {
				picker.fragment.startActivityForResult(createPickIntent(), 2);
			} else {
				picker.activity.startActivityForResult(createPickIntent(), 2);
			}
		}
	}
	
	static void takePhoto(PhotoPickerDialog picker) {
		if (picker.checkSdCard()) {
			// The folder is created on demand. The file is named with the current time in
			// milliseconds plus ".jpg".
			File dir = cameraDir;
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			String absolutePath = file.getAbsolutePath();
			// The callback receives the path before the camera starts, so the host knows where the
			// photo will be when result code 1 comes back.
			if (picker.callback != null) {
				picker.callback.onUrlSelected(absolutePath);
			}
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
			// The "output" extra tells the camera app to write the photo to this file.
			intent.putExtra("output", uri);
			if (picker.activity == null) {
				picker.fragment.startActivityForResult(intent, 1);
			} else {
				picker.activity.startActivityForResult(intent, 1);
			}
		}
	}
	
	/**
	 * Dismisses the dialog and drops its references to the host activity and fragment.
	 */
	@Override
	public final void onClick(View v) {	
		v.getId();
		
		dialog.dismiss();
		activity = null;
		fragment = null;
	}
	
	final boolean checkSdCard(){
		// When no external storage is mounted, an info Crouton appears on whichever host is set and false is
		// returned.
		if(AppUtils.isExternalStorageMounted() == false){
			if (activity != null) {
				Crouton.makeText(activity, activity.getString(R.string.sdcard_not_avaliable),
						Style.INFO).show();				
			} else {
				Crouton.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.sdcard_not_avaliable),
						Style.INFO).show();
			}
			
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Shows the dialog built in the constructor.
	 */
	public final void show2(){		
		dialog.show();
	}
	
	
}
