/*
 * Guards play clicks. The check fails and returns when external storage is unmounted (toast), when
 * status is RECEIVE_FAIL (silent), or when the message is SENDING or RECEVING (hold-on toast). It
 * also stops with a path toast when the path is empty or missing on disk. Otherwise it calls
 * performAction.
 */
package com.alravan.jy.ui.view.bubble;

import android.text.TextUtils;
import android.view.View;

import com.alravan.jy.R;
import com.alravan.util.AppUtils;

import java.io.File;

final class VoicePlayClickListener implements View.OnClickListener {
	private MyVoiceBubble bubble;

	VoicePlayClickListener(MyVoiceBubble bubble) {
		this.bubble = bubble;
	}

	@Override
	public final void onClick(View v) {
		// sd卡不存在
		if (!AppUtils.isExternalStorageMounted()) {
			bubble.showToastResource(R.string.sdcardnotfound);
			return;
		}

		if (bubble.status == CustomStatus.RECEIVE_FAIL) {
			return;
		}

		if (bubble.status == CustomStatus.SENDING || bubble.status == CustomStatus.RECEVING) {
			bubble.showToastResource(R.string.voice_play_hold_on);
			return;
		}

		// 路径不存在
		String path = bubble.message.getLocalFilePath();
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			bubble.showToast("" + path);
			return;
		}

		// 播放声音
		bubble.performAction();
	}
}
