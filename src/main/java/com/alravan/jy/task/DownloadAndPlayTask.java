/*
 * Downloads an audio file unless a usable local copy already exists, then plays it. doInBackground
 * takes the remote URL in args[0] and the local path in args[1] and returns the local path, or
 * null on failure. On the UI thread, onPostExecute either shows a retry alert or stops any current
 * playback and posts a PlayAudioRunnable to the timer view.
 */
package com.alravan.jy.task;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.http.HttpUtils;
import com.alravan.jy.ui.view.CircleTimerView;
import com.github.kevinsawicki.http.HttpRequest.HttpRequestException;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;

public final class DownloadAndPlayTask extends AsyncTask<String, Void, String> {

	/**
	 * Package-private so that PlayAudioRunnable can show its failure alert on this activity.
	 */
	Activity activity;
	private CircleTimerView timerView;
	private MediaPlayer.OnCompletionListener listener;

	public DownloadAndPlayTask(Activity activity, CircleTimerView timerView,
			MediaPlayer.OnCompletionListener l) {
		this.activity = activity;
		this.timerView = timerView;
		listener = l;

	}

	@Override
	protected final String doInBackground(String... args) {
		return downloadAudio(args);
	}

	/**
	 * Returns null when either path is empty or the download throws; a failed download deletes the
	 * partial file so the next attempt starts fresh.
	 */
	private static String downloadAudio(String... args) {
		String remote = args[0];
		String local = args[1];
		String result = null;
		if (!TextUtils.isEmpty(local) && !TextUtils.isEmpty(remote)) {
			File file = new File(local);
			// A cached file counts only above 1000 bytes, so a 500-byte leftover is downloaded
			// again.
			if (file.exists() && file.length() > 1000L) {
				result = local;
			} else {
				try {
					HttpUtils.downloadFile(remote, local);
					result = local;
				} catch (HttpRequestException e) {
					e.printStackTrace();
					file.delete();
				}
			}
		}
		return result;
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);

		// Clears the "downloading" notice shown in onPreExecute before the outcome is shown.
		Crouton.cancelAllCroutons();
		if (result == null) {
			Crouton.makeText(activity, "下载失败 请重试", Style.ALERT).show();
		} else {
			App.stopPlayback();
			timerView.post(new PlayAudioRunnable(this, timerView, result,
					listener, R.drawable.pn_voice1_pause));
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		Crouton.makeText(activity, "下载中...", Style.INFO).show();
	}

}
