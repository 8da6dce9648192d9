package com.alravan.audioengine;

/**
 * Recording events of {@link AudioEngine}, delivered on the main thread.
 */
public interface RecordCallback {

	/** The recording has stopped (by stopRecord or at the time limit) and the file is complete. */
	void onRecordComplete();

	/** Input volume level, 0 (silent) to 5 (loud). */
	void onVolumeChanged(int volume);

	/** Whole seconds recorded so far. */
	void onRecordTimeChanged(int seconds);
}
