/*
 * Replaces one of the user's photos in the background. params[0] is the URL of the photo to delete
 * and params[1] the new file to upload. The upload runs only when the delete returns 0. Otherwise
 * the delete's code becomes the result. Either way, PhotoUploadCallback receives the code.
 */
package com.alravan.jy.ui.fragment;

import com.alravan.jy.R;
import com.alravan.jy.api.ResourceUploader;
import com.alravan.util.DebugLog;
import com.alravan.util.ProgressTask;

final class PhotoUploadTask extends ProgressTask<String, Integer> {

	public PhotoUploadTask(V1FragmentPhoto photo) {
		super(new PhotoUploadCallback(photo, (byte) 0), R.string.updateloading);
	}

	@Override
	protected final void runInBackground(Object... arg0) {
		String[] params = (String[]) arg0;
		String tag = V1FragmentPhoto.TAG;
		String deleteMessage = "delete photo : " + params[0];
		DebugLog.log();
		tag = V1FragmentPhoto.TAG;
		String uploadMessage = "upload photo : " + params[1];
		DebugLog.log();
		// Delete gets params[0] without the host prefix V1FragmentPhoto.showPhotos put in front;
		// upload gets params[1] without its first 7.
		int errno = ResourceUploader.deletePhoto(params[0].substring("http://files.example".length()));
		if (errno != 0) {
			tag = V1FragmentPhoto.TAG;
			String codeMessage = "delte code = " + errno;
			DebugLog.log();
			setResult(errno);
		} else
			setResult(ResourceUploader.uploadPhoto(params[1].substring(7)));
	}
}
