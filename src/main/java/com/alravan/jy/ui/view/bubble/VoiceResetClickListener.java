/*
 * Stops the bubble's shared AudioPlayer and detaches the bubble as its listener; voicePlayer must
 * already be set.
 */
package com.alravan.jy.ui.view.bubble;

import android.view.View;

final class VoiceResetClickListener implements View.OnClickListener {
	private MyVoiceBubble bubble;

	VoiceResetClickListener(MyVoiceBubble bubble) {
		this.bubble = bubble;
	}

	@Override
	public final void onClick(View v) {
		bubble.voicePlayer.stop();
		bubble.voicePlayer.removeListener(bubble);
	}
}
