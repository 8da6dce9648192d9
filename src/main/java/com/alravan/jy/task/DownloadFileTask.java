/*
 * Fetches a file from the file host into the local cache and records its cached path in
 * preferences by type. A cached file over 1000 bytes is reused; otherwise the file is downloaded.
 * The result is true on success and false when the download throws, in which case the partial file
 * is deleted. It is null when a path is empty.
 */
package com.alravan.jy.task;

import android.text.TextUtils;

import com.alravan.jy.http.HttpUtils;
import com.alravan.util.AppPrefs;
import com.alravan.util.AppUtils;
import com.alravan.util.ProgressTask;
import com.alravan.util.ResultCallback;
import com.github.kevinsawicki.http.HttpRequest.HttpRequestException;

import java.io.File;

public final class DownloadFileTask extends ProgressTask<String, Boolean> {

	private int type;
	private String remoteUrl;
	private String localPath;

	public DownloadFileTask(ResultCallback<Boolean> callback, int titleId,
			String remote, int type) {
		super(callback, titleId);
		remoteUrl = "http://file.app.example" + remote;
		this.type = type;
	}

	@Override
	protected final void runInBackground(Object... args) {
		localPath = AppUtils.buildCachePath(remoteUrl);

		if (TextUtils.isEmpty(remoteUrl) || TextUtils.isEmpty(localPath)) {
			setResult(null);
			return;
		}
		File file = new File(localPath);
		if (file.exists() && file.length() > 1000L) {
			saveByType(localPath);
			setResult(true);
		} else {
			try {
				HttpUtils.downloadFile(remoteUrl, localPath);
				saveByType(localPath);
				setResult(true);
			} catch (HttpRequestException e) {
				e.printStackTrace();
				file.delete();
				setResult(false);
			}
		}
	}

	/**
	 * Type 1 and type 2 each save to their own preference; any other type downloads without saving
	 * a path.
	 */
	private void saveByType(String result) {
		switch (type) {
		case 1:
			AppPrefs.saveDubai(result);
			break;
		case 2:
			AppPrefs.saveBiaobai(result);
			break;
		}
	}

	@Override
	protected final int getResultCode() {
		return 0;
	}

}
