/*
 * Uploads the audio file at the given path through ResourceUploader for the given user and type.
 * The Boolean result is true only when the uploader returns 0, and the progress title is
 * audio_uploading.
 */
package com.alravan.jy.task;

import com.alravan.jy.R;
import com.alravan.jy.api.ResourceUploader;
import com.alravan.util.ProgressTask;
import com.alravan.util.ResultCallback;

public final class AudioUploadTask extends ProgressTask<String, Boolean> {

	private String filePath;
	private int type;
	private int userId;

	public AudioUploadTask(ResultCallback<Boolean> callback, int titleId,
			String path, int type, int uid) {
		super(callback, R.string.audio_uploading);
		filePath = path;
		this.type = type;
		userId = uid;
	}

	@Override
	protected final void runInBackground(Object... args) {

		int result = ResourceUploader.uploadAudio(filePath, userId, type);
		try {
			// Waits two seconds after the upload, whatever its outcome, before the result is set.
			Thread.sleep(2000L);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result == 0) {
			setResult(true);
		} else {
			setResult(false);
		}
	}

	@Override
	protected final int getResultCode() {
		return 0;
	}

}
