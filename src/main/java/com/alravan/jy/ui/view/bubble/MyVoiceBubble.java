/*
 * Voice message bubble. updateDurationText binds the player button and the duration label, and it
 * also assigns voicePlayer, so a show method must run before start, stop or the reset listener
 * touch it. start plays the local file through the shared AudioPlayer, marks the message read and
 * registers the proximity sensor. Sensor readings switch audio between earpiece and speaker while
 * playing is true. Playback events reach the UI thread through VoiceStatusTask. stop,
 * onPlaybackCompleted and event 4 clear playing and unregister the sensor.
 */
package com.alravan.jy.ui.view.bubble;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alravan.jy.R;
import com.alravan.jy.httpmsg.data.AlravanRichMsg;
import com.alravan.jy.message.MessageManager;
import com.alravan.jy.ui.command.Playable;
import com.alravan.jy.ui.view.PlayerButton;
import com.alravan.util.AppUtils;
import com.alravan.util.AudioPlayer;
import com.alravan.util.MediaFileUtils;
import com.alravan.util.PlaybackListener;

import java.io.File;

/**
 * 聊天消息中间的语音部分
 * <p>
 * 自动接收系统距离感应器事件,可以借助系统感应器监测距离,达到转移到听筒的效果
 */
public class MyVoiceBubble extends BaseChatBubble implements SensorEventListener, View.OnClickListener, Playable, PlaybackListener {

	public MyVoiceBubble(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 获取系统感应器服务
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		// 获取感应器类型
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}

	/**
	 * Shared AudioPlayer singleton, assigned in updateDurationText; start, stop and
	 * VoiceResetClickListener all dereference it.
	 */
	AudioPlayer voicePlayer;

	/**
	 * 距离感应器
	 */
	Sensor proximitySensor;

	/**
	 * 感应器管理器
	 */
	SensorManager sensorManager;

	/**
	 * Package-visible so that VoiceStatusTask can change its play status.
	 */
	PlayerButton playerButton;

	private TextView timeText;

	/**
	 * 设置正在播放的状态 需要监听传感器事件
	 */
	boolean playing;

	/**
	 * 播放按钮单击事件
	 */
	private OnClickListener playClickListener = new VoicePlayClickListener(this);

	/**
	 * 重置按钮单击事件
	 */
	private OnClickListener resetClickListener = new VoiceResetClickListener(this);

	/**
	 * 更新时间显示
	 */
	private void updateDurationText() {
		voicePlayer = AudioPlayer.getInstance();

		playerButton.setMessage(message);
		playerButton.setClickListeners(playClickListener, resetClickListener);

		// This bubble stays the player's listener only while the shared player is playing this
		// message's file, so a recycled bubble showing another message stops receiving its events.
		if (voicePlayer.isPlayingPath(message.getLocalFilePath())) {
			voicePlayer.setListener(this);
		} else {
			voicePlayer.removeListener(this);
		}

		// The rich message's length is used when positive. Otherwise the duration is read from the
		// local file, and the label is blank when the path is empty or the file is gone. The cast
		// requires voice messages to carry an AlravanRichMsg.
		int duration = ((AlravanRichMsg) message.getMsgObj()).getLength();
		if (duration > 0) {
			timeText.setText(String.format(getResources().getString(R.string.voice_duration), AppUtils.formatMillis(Integer.valueOf(duration), "", "")));
		} else {
			String path = message.getLocalFilePath();
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				if (!file.exists()) {
					timeText.setText("");
				} else {
					duration = MediaFileUtils.getAudioDurationMs(file);
					timeText.setText(String.format(getResources().getString(R.string.voice_duration), AppUtils.formatMillis(Integer.valueOf(duration), "", "")));
				}
			} else {
				timeText.setText("");
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		playerButton = ((PlayerButton) findViewById(R.id.img_voice));
		timeText = (TextView) findViewById(R.id.tv_voice_time);
		playerButton.setOnClickListener(this);
		backgroundView.setOnClickListener(this);
	}

	@Override
	protected final void updateBackground() {
		// Own messages always use play_self. Other people's messages use un_play_other until
		// isReaded equals 2, which start and VoiceStatusTask set on playback.
		if (message.isSender()) {
			backgroundView.setBackgroundResource(R.drawable.bg_btn_im_voice_bubble_play_self);
		} else {
			// 未读/已读
			if (message.getIsReaded() != 2) {
				backgroundView.setBackgroundResource(R.drawable.bg_btn_im_voice_bubble_un_play_other);
			} else {
				backgroundView.setBackgroundResource(R.drawable.bg_btn_im_voice_bubble_play_other);
			}
		}
	}

	@Override
	protected final void showSending() {
		progressBar.setVisibility(View.VISIBLE);
		errorIcon.setVisibility(View.GONE);
		updateDurationText();
	}

	@Override
	protected final void showSendOk() {
		progressBar.setVisibility(View.GONE);
		errorIcon.setVisibility(View.GONE);
		updateDurationText();
	}

	@Override
	protected final void showSendFail() {
		progressBar.setVisibility(View.GONE);
		errorIcon.setVisibility(View.VISIBLE);
		updateDurationText();
	}

	@Override
	protected final void showReceiving() {
		progressBar.setVisibility(View.VISIBLE);
		errorIcon.setVisibility(View.GONE);
		updateDurationText();
	}

	@Override
	protected final void showReceiveOk() {
		progressBar.setVisibility(View.GONE);
		errorIcon.setVisibility(View.GONE);
		updateDurationText();
	}

	@Override
	protected final void showReceiveFail() {
		progressBar.setVisibility(View.GONE);
		errorIcon.setVisibility(View.VISIBLE);
		updateDurationText();
	}

	@Override
	protected final Playable getBubbleAction() {
		return this;
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.isDebounced()) {
			return;
		}
	}

	// --------------------------- Playable接口实现

	@Override
	public final void start() {
		// playing is set and the listener attached even when the path turns out empty.
		playing = true;
		voicePlayer.setListener(this);

		String path = message.getLocalFilePath();
		if (!TextUtils.isEmpty(path)) {
			// The sensor is registered only when there is a path to play.
			sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
			voicePlayer.play(path);
			message.setIsReaded(2);
			// After marking the message read with 2, the message is removed from MessageManager by
			// its id.
			MessageManager.getInstance().deleteMsg(message.getMsgID());
		} else {
			// Shows the raw path as text, so a null path reads "null".
			showToast("" + path);
		}
	}

	@Override
	public final void stop() {
		try {
			playing = false;
			voicePlayer.stop();
			voicePlayer.removeListener(this);
		} finally {
			// The finally block unregisters the sensor even if stopping the player throws.
			sensorManager.unregisterListener(this, proximitySensor);
		}
	}

	// --------------------------- SensorEventListener接口实现

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// An event that arrives after playback has ended tears everything down through stop, which
		// also unregisters the sensor.
		if (!playing) {
			stop();
			return;
		}

		// A reading of exactly 0 is treated as near; any other value is treated as far.
		if (event.values[0] == 0.0) {
			// 贴近手机(转移到听筒进行播放)
			try {
				AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
				am.setMode(AudioManager.MODE_IN_CALL);
				// Reads the current voice-call volume and, only if the speakerphone was on, turns
				// it off and reapplies that volume in call mode.
				int maxVolume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
				if (am != null) {
					if (am.isSpeakerphoneOn()) {
						am.setSpeakerphoneOn(false);
						am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, 0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 先停止再重新播放,使声道切换生效
			voicePlayer.stop();
			if (playing) {
				voicePlayer.play(message.getLocalFilePath());
			}

		} else {
			// 离开手机(转移到扬声器进行播放)
			try {
				AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
				// When far, the mode returns to normal; if the speakerphone was off, it is turned
				// on and the voice-call volume is set to its maximum.
				am.setMode(AudioManager.MODE_NORMAL);
				if (!am.isSpeakerphoneOn()) {
					am.setSpeakerphoneOn(true);
					am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// --------------------------- PlaybackListener接口实现
	@Override
	public final void onPlaybackEvent(int eventType, long position, long duration) {
		// Posting through playerButton runs the VoiceStatusTask on the UI thread, whatever thread
		// reports the event.
		playerButton.post(new VoiceStatusTask(this, eventType, position, duration));
	}

	@Override
	public final void onPlaybackCompleted() {
		// Clears playing and unregisters the sensor without stopping the player or detaching the
		// listener.
		sensorManager.unregisterListener(this, proximitySensor);
		playing = false;
	}
}
