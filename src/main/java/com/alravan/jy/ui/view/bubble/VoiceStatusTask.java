/*
 * Applies one playback event to a voice bubble on the UI thread. Event 1 marks the message read
 * with 2 and applies PLAYING to the button, event 3 sets STOPPED, and event 4 clears playing and
 * unregisters the proximity sensor. Other event types do nothing.
 */
package com.alravan.jy.ui.view.bubble;

import com.alravan.jy.ui.view.PlayerButton;

final class VoiceStatusTask implements Runnable {
	private final int status;
	
	private final long position;
	
	private final long duration;
	
	private MyVoiceBubble bubble;
	
	VoiceStatusTask(MyVoiceBubble bubble, int eventType, long position, long duration) {
		this.bubble = bubble;
		this.status = eventType;
		this.position = position;
		this.duration = duration;
	}

	@Override
	public final void run() {
		switch (status) {
		case 1:
			bubble.message.setIsReaded(2);
			bubble.playerButton.applyStatus(PlayerButton.PlayStatus.PLAYING);
			break;
			
		case 3:
			bubble.playerButton.setStatus(PlayerButton.PlayStatus.STOPPED);
			break;
			
		case 4:
			bubble.playing = false;
			bubble.sensorManager.unregisterListener(bubble, bubble.proximitySensor);
			break;
		}
	}
}
