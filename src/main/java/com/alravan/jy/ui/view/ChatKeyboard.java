/*
 * Chat input bar that switches between a text editor and a hold-to-record voice button, and
 * forwards text, voice and keyboard events to a ChatKeyboardListener. Static helpers take the
 * keyboard as a parameter so other classes in the package can drive recording. startRecording and
 * stopRecording share a lock, a wake lock, the current audio file and the lazily fetched
 * AudioEngine. inputLocked silences every click, and the enabled flag controls input visibility.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alravan.audioengine.AudioEngine;
import com.alravan.audioengine.RecordCallback;
import com.alravan.jy.R;
import com.alravan.util.AppUtils;
import com.alravan.util.MediaFileUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keyboard component used on the chat message screen.
 *
 */
public class ChatKeyboard extends LinearLayout implements View.OnClickListener {
	// tags for logger
	static final String TAG = ChatKeyboard.class.getSimpleName();

	/**
	 * Reported to the listener in milliseconds by finishRecording; it is not assigned in this
	 * class.
	 */
	int maxSeconds;
	EditText inputEdit;
	Button recordButton;
	ImageButton sendButton;
	ChatKeyboardListener listener;
	RecordCallback recordCallback;

	AudioEngine audioEngine;
	/**
	 * recording marks an active capture; cancelled remembers whether the last stop was a cancel.
	 */
	boolean recording = false, cancelled;

	// wake lock
	PowerManager.WakeLock wakeLock = null;

	/**
	 * Guards the recording state changes made in startRecording and stopRecording.
	 */
	Lock lock;
	File voiceFile;
	StringBuilder textBuffer = new StringBuilder();

	Handler handler;

	private RefreshListener actionListener;

	private View sayView;
	private View paintButton;
	private ImageButton cameraButton;

	/**
	 * While true, onClick ignores every click; it is toggled only by lockInput and unlockInput.
	 */
	private boolean inputLocked;

	/**
	 * Backs the isEnabled/setEnabled overrides, which report this flag instead of the View's own
	 * enabled state.
	 */
	private AtomicBoolean enabled;

	public ChatKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);

		lock = new ReentrantLock();
		handler = new ChatKeyboardHandler(this);

		inputLocked = false;
		enabled = new AtomicBoolean(true);

		PowerManager pm = (PowerManager) getContext().getSystemService(
				Context.POWER_SERVICE);
		// Created once here; startRecording acquires it and stopRecording releases it. A full wake
		// lock keeps the screen on while recording.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "coupleim");
	}

	/**
	 * Null or empty text both yield an empty SpannableString, so callers never get null.
	 */
	public static SpannableString toSpannable(String text) {
		if (TextUtils.isEmpty(text))
			return new SpannableString("");

		return new SpannableString(text);
	}

	/**
	 * Order: listener told, flag set, wake lock taken, file created, engine started with 60 as its
	 * last argument, then message 6 posted. When no external storage is mounted, only the toast and
	 * onEmojiClosed happen.
	 */
	static void startRecording(ChatKeyboard keyboard, MotionEvent event) {
		try {
			keyboard.lock.lock();
			if (!AppUtils.isExternalStorageMounted()) {
				Toast.makeText(keyboard.getContext(), R.string.sdcardnotfound,
						Toast.LENGTH_SHORT).show();
				if (keyboard.listener != null) {
					keyboard.listener.onEmojiClosed();
				}
				return;
			}
			if (keyboard.listener != null) {
				keyboard.listener.onEmojiOpened();
			}
			keyboard.recording = true;
			if (keyboard.wakeLock != null) {
				keyboard.wakeLock.acquire();
			}
			keyboard.voiceFile = MediaFileUtils.createAudioFile();
			if (keyboard.voiceFile == null) {
				Toast.makeText(keyboard.getContext(), R.string.voice_record_error,
						Toast.LENGTH_SHORT).show();
				return;
			}
			keyboard.recordCallback = new com.alravan.jy.ui.view.RecordCallback(keyboard);
			// The engine singleton is fetched on the first recording and reused afterwards.
			if (keyboard.audioEngine == null) {
				keyboard.audioEngine = AudioEngine.getInstance();
			}
			keyboard.audioEngine.startRecord(keyboard.voiceFile.getAbsolutePath(),
					AudioEngine.Tone.NO_CHANGE, keyboard.recordCallback,
					keyboard.getContext(), 60);
			keyboard.handler.obtainMessage(6, Integer.valueOf(0)).sendToTarget();
		} finally {
			keyboard.lock.unlock();
		}
	}

	// no-op
	static void updateTouchState(ChatKeyboard keyboard, boolean touching) {
	}

	/**
	 * The argument is ignored; the flag is always reset to false.
	 */
	static void clearCancelled(ChatKeyboard keyboard, boolean value) {
		keyboard.cancelled = false;
	}

	static StringBuilder getRecordLog(ChatKeyboard keyboard) {
		return null;
	}

	public static void reset() {
	}

	/**
	 * The argument is ignored; recording is always set to false.
	 */
	static void clearRecording(ChatKeyboard keyboard, boolean value) {
		keyboard.recording = false;
	}

	/**
	 * stopRecord is called before the lock is taken, and it needs audioEngine to be set, so
	 * startRecording must have got as far as fetching the engine. The listener then gets the
	 * cancelled flag.
	 */
	static void stopRecording(ChatKeyboard keyboard, boolean cancelled) {
		try {
			keyboard.cancelled = cancelled;
			keyboard.audioEngine.stopRecord();
			keyboard.lock.lock();
			keyboard.recording = false;
			if (keyboard.wakeLock != null) {
				keyboard.wakeLock.release();
			}
			if (keyboard.listener != null) {
				keyboard.listener.onRecordStateChanged(cancelled);
			}
		} finally {
			keyboard.lock.unlock();
		}
	}

	/**
	 * Needs a non-null listener and voiceFile. The reported duration is maxSeconds times 1000, not
	 * a measured length: a maxSeconds of 60 reports 60000.
	 */
	static void finishRecording(ChatKeyboard keyboard) {
		Log.d(TAG, "stop the logic");
		keyboard.listener.onSendVoice(keyboard.voiceFile.getAbsolutePath(),
				keyboard.maxSeconds * 1000);
	}

	public final void lockInput() {
		inputEdit.setEnabled(false);
		inputLocked = true;
	}

	public final void setListener(ChatKeyboardListener listener) {
		this.listener = listener;
	}

	public final void setActionListener(RefreshListener actionListener) {
		this.actionListener = actionListener;
	}

	public final void setSayEnabled(boolean enabled) {
		sayView.setEnabled(enabled);
	}

	public final void unlockInput() {
		inputEdit.setEnabled(true);
		inputLocked = false;
	}

	@Override
	public boolean isEnabled() {
		return enabled.get();
	}

	/**
	 * img_paint switches to text mode and places the caret at the current selection end. btn_say
	 * switches to voice mode and hides the soft keyboard. btn_im_send sends and clears non-empty
	 * text. img_camera calls actionListener.refresh, or shows a toast when no storage is mounted.
	 * A tap on the editor reports onKeyboardHidden.
	 */
	@Override
	public void onClick(View view) {
		if (!inputLocked) {
			int id = view.getId();

			switch (id) {
			case R.id.img_paint:
				sayView.setVisibility(View.VISIBLE);
				recordButton.setVisibility(View.GONE);
				paintButton.setVisibility(View.GONE);
				inputEdit.setVisibility(View.VISIBLE);
				inputEdit.requestFocus();
				inputEdit.requestFocusFromTouch();

				Editable etext = inputEdit.getText();
				int position = Selection.getSelectionEnd(etext);
				Selection.setSelection(etext, position);

				break;
			case R.id.btn_say:
				sayView.setVisibility(View.GONE);
				recordButton.setVisibility(View.VISIBLE);
				paintButton.setVisibility(View.VISIBLE);
				inputEdit.setVisibility(View.GONE);

				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
				break;
			case R.id.btn_im_send:
				// Empty text returns before the listener is called, so no blank message is sent.
				if (inputEdit.getText() != null
						&& inputEdit.getText().toString().length() == 0) {
					return;
				}
				if (listener != null) {
					listener.onSendText(inputEdit.getText().toString());
				}
				// Cleared after sending, whether or not a listener is set.
				inputEdit.getText().clear();
				break;
			case R.id.img_camera:
				// When no external storage is mounted, a toast replaces the camera action.
				if (!AppUtils.isExternalStorageMounted()) {
					Toast.makeText(getContext(), R.string.sdcardnotfound,
							Toast.LENGTH_SHORT).show();
					break;
				}

				if (actionListener != null) {
					actionListener.refresh();
				}

				break;
			case R.id.et_chat:
				if (listener != null) {
					listener.onKeyboardHidden();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		inputEdit = (EditText) findViewById(R.id.et_chat);
		requestFocus();
		sayView = findViewById(R.id.btn_say);
		sendButton = (ImageButton) findViewById(R.id.btn_im_send);
		// The send button starts disabled; setEnabled turns it on only when there is text.
		sendButton.setEnabled(false);
		cameraButton = (ImageButton) findViewById(R.id.img_camera);
		paintButton = findViewById(R.id.img_paint);
		recordButton = (Button) findViewById(R.id.btn_record);

		paintButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		sayView.setOnClickListener(this);
		inputEdit.setOnClickListener(this);
		inputEdit.addTextChangedListener(new TextLimitWatcher(this));
		inputEdit.setOnFocusChangeListener(new ChatKeyboardFocusListener(this));
		cameraButton.setOnClickListener(this);
		// Recording is driven by touches on the record button, not by clicks, which is why onClick
		// has no case for it.
		recordButton.setOnTouchListener(new RecordTouchListener(this));
		super.onFinishInflate();
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	/**
	 * Every size change with a listener set reports onKeyboardShown.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (listener != null) {
			inputEdit.getHeight();
			listener.onKeyboardShown();
		}
	}

	/**
	 * Enabling turns on the send button only when the editor already has text; disabling leaves
	 * the send button as it was. INVISIBLE rather than GONE keeps the editor's layout space.
	 */
	@Override
	public void setEnabled(boolean isEnabled) {
		enabled.set(isEnabled);
		isEnabled = enabled.get();

		inputEdit.setEnabled(isEnabled);

		if (isEnabled && inputEdit.getText() != null
				&& inputEdit.getText().length() > 0) {
			sendButton.setEnabled(isEnabled);
		}

		int visibility = isEnabled ? View.VISIBLE : View.INVISIBLE;

		inputEdit.setVisibility(visibility);
	}
}
