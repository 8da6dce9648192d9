/*
 * Plays a downloaded audio file and starts the timer view's animation with the given icon.
 * DownloadAndPlayTask posts it to the timer view. Any exception from playback shows a retry alert
 * on the task's activity and deletes the local file. With the file gone, the next
 * DownloadAndPlayTask fetches it again instead of reusing it.
 */
package com.alravan.jy.task;

import android.media.MediaPlayer;

import com.alravan.jy.App;
import com.alravan.jy.ui.view.CircleTimerView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;

final class PlayAudioRunnable implements Runnable {
	private CircleTimerView timerView;
	private String path;
	private MediaPlayer.OnCompletionListener listener;
	private int iconRes;
	private DownloadAndPlayTask task;

	public PlayAudioRunnable(DownloadAndPlayTask task,
			CircleTimerView timerView, String path,
			MediaPlayer.OnCompletionListener l, int res) {
		this.task = task;
		this.timerView = timerView;
		this.path = path;
		listener = l;
		iconRes = res;
	}

	@Override
	public final void run() {
		try {
			App.playSound(path, listener);
			timerView.startWithBackground(iconRes);
		} catch (Exception e) {
			Crouton.makeText(task.activity, "播放失败 请重试", Style.ALERT).show();
			final File file = new File(path);
			file.delete();
			e.printStackTrace();
		}

	}
}
