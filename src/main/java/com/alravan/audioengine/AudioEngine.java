package com.alravan.audioengine;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Voice recorder: records the microphone to an AMR file with MediaRecorder, reports the volume
 * and the elapsed seconds while recording, and stops by itself at the time limit.
 */
public final class AudioEngine {
	private static final long VOLUME_INTERVAL_MS = 200;
	private static final long SECOND_MS = 1000;

	/** Voice effect applied to the recording. */
	public enum Tone {
		NO_CHANGE
	}

	private static AudioEngine instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaRecorder recorder;
	private RecordCallback callback;
	private long startTime;
	private int seconds;
	private int maxSeconds;

	private final Runnable volumeTask = new Runnable() {
		@Override
		public void run() {
			callback.onVolumeChanged(volumeLevel(recorder.getMaxAmplitude()));
			handler.postDelayed(this, VOLUME_INTERVAL_MS);
		}
	};

	private final Runnable secondsTask = new Runnable() {
		@Override
		public void run() {
			seconds++;
			callback.onRecordTimeChanged(seconds);
			// The recording ends by itself at the time limit.
			if (seconds >= maxSeconds) {
				stopRecord();
			} else {
				handler.postAtTime(this, startTime + (seconds + 1) * SECOND_MS);
			}
		}
	};

	private AudioEngine() {
	}

	public static synchronized AudioEngine getInstance() {
		if (instance == null) {
			instance = new AudioEngine();
		}
		return instance;
	}

	/**
	 * Starts recording to path. A recording still running is stopped first. Recording ends by
	 * itself after maxSeconds; either way callback.onRecordComplete follows.
	 */
	public synchronized void startRecord(String path, Tone tone, RecordCallback callback,
			Context context, int maxSeconds) {
		if (recorder != null) {
			stopRecord();
		}
		this.callback = callback;
		this.maxSeconds = maxSeconds;
		seconds = 0;
		MediaRecorder mr = new MediaRecorder();
		try {
			mr.setAudioSource(MediaRecorder.AudioSource.MIC);
			mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mr.setOutputFile(path);
			mr.prepare();
			mr.start();
		} catch (Exception e) {
			mr.release();
			return;
		}
		recorder = mr;
		startTime = SystemClock.uptimeMillis();
		handler.post(volumeTask);
		handler.postAtTime(secondsTask, startTime + SECOND_MS);
	}

	/**
	 * Stops the recording and calls onRecordComplete. Does nothing when not recording.
	 */
	public synchronized void stopRecord() {
		MediaRecorder mr = recorder;
		if (mr == null) {
			return;
		}
		recorder = null;
		handler.removeCallbacks(volumeTask);
		handler.removeCallbacks(secondsTask);
		try {
			mr.stop();
		} catch (RuntimeException e) {
			// stop() throws when no data was recorded (a very short press).
		}
		mr.release();
		callback.onRecordComplete();
	}

	/** Maps MediaRecorder's amplitude (0..32767) to a level 0..5, about 10 dB a step. */
	static int volumeLevel(int amplitude) {
		int level = (int) ((20 * Math.log10(amplitude) - 40) / 10);
		return Math.max(0, Math.min(5, level));
	}
}
