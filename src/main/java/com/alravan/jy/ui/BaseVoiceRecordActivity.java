/*
 * Drives press-to-record voice messages for subclasses that supply the sending and status hooks.
 * onCreate binds the record panel views, attaches a VoiceRecordTouchListener to the record layout,
 * and creates the wake lock and the runnable that hides the error image. startRecording and
 * stopRecording are static helpers that change the activity's shared fields while holding
 * recordLock. startRecording hands a new audio file to AudioEngine with a 60 second limit and
 * sends message 6 to timerHandler. stopRecording stops the engine and releases the wake lock.
 * finishRecord passes the file path to sendRecord. onCreate must run before any helper, because
 * the helpers use the views and the wake lock it sets up.
 */
package com.alravan.jy.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alravan.audioengine.AudioEngine;
import com.alravan.audioengine.RecordCallback;
import com.alravan.jy.R;
import com.alravan.jy.ui.view.VoiceView;
import com.alravan.util.AppUtils;
import com.alravan.util.MediaFileUtils;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class BaseVoiceRecordActivity extends BaseFragmentActivity {
    /**
     * Set to true only after the storage check passes. It is reset when file creation fails or
     * when stopRecording runs. onDestroy reads it to decide whether a recording is still running.
     */
    protected boolean recording = false;
    protected View recordLayout;
    protected TextView recordButton;
    RecordCallback recordListener;
    File recordFile;
    AudioEngine audioEngine;

    /**
     * Makes startRecording and stopRecording run one at a time, because both change recording,
     * recordFile and the wake lock.
     */
    Lock recordLock = new ReentrantLock();
    /**
     * Stays null until onCreate creates it. Each acquire in startRecording is matched by a
     * release, either on file failure or in stopRecording.
     */
    PowerManager.WakeLock wakeLock = null;
    Handler uiHandler = new Handler();
    /**
     * Receives message 6 with an elapsed count of 0 each time a recording starts.
     */
    Handler timerHandler = new VoiceRecordHandler(this);
    View recordPanel;
    ImageView errorImage;
    TextView secondsText;
    /**
     * Hides errorImage. stopRecording posts it 500 ms after a cancelled stop, and onDestroy
     * removes it.
     */
    VoiceRecordHideRunnable tickRunnable;
    /**
     * Not assigned in these methods. finishRecord multiplies it by 1000 to get the length it
     * passes to sendRecord.
     */
    protected int maxSeconds;
    VoiceView voiceView;
    /**
     * Holds the flag from the most recent stopRecording call.
     */
    protected boolean cancelled;

    // Shows the seconds left of the 60 second limit.
    static void showRemainingSeconds(BaseVoiceRecordActivity activity, int elapsed) {
        // For example, elapsed 15 shows "45s".
        activity.secondsText.setText((60 - elapsed) + "s");
    }

    static void startRecording(BaseVoiceRecordActivity activity, MotionEvent event) {
        try {
            activity.recordLock.lock();
            // Returns before recording or the wake lock change, so this path leaves nothing to
            // undo.
            if (!AppUtils.isExternalStorageMounted()) {
                Toast.makeText(activity, R.string.sdcardnotfound, Toast.LENGTH_SHORT).show();
                activity.recordPanel.setVisibility(View.INVISIBLE);
                return;
            }
            activity.recordPanel.setVisibility(View.VISIBLE);
            activity.recording = true;
            if (activity.wakeLock != null) {
                activity.wakeLock.acquire();
            }
            activity.recordFile = MediaFileUtils.createAudioFile();
            // Undoes the recording flag and the wake lock acquire made above, so the state again
            // reads as not recording.
            if (activity.recordFile == null) {
                Toast.makeText(activity, R.string.voice_record_error, Toast.LENGTH_SHORT).show();
                activity.recording = false;
                if (activity.wakeLock != null) {
                    activity.wakeLock.release();
                }
                return;
            }
            activity.recordListener = new VoiceRecordCallback(activity);
            // The engine is fetched once and then reused for later recordings.
            if (activity.audioEngine == null) {
                activity.audioEngine = AudioEngine.getInstance();
            }
            // The limit of 60 matches the 60 used in showRemainingSeconds.
            activity.audioEngine.startRecord(activity.recordFile.getAbsolutePath(), AudioEngine.Tone.NO_CHANGE,
                    activity.recordListener, activity, 60);
            activity.timerHandler.obtainMessage(6, Integer.valueOf(0)).sendToTarget();
        } finally {
            activity.recordLock.unlock();
        }
    }

    /**
     * Expects audioEngine to have been set by an earlier startRecording. The cancelled flag is
     * stored on the activity before the engine stops.
     */
    static void stopRecording(BaseVoiceRecordActivity activity, boolean cancelled) {
        try {
            activity.recordLock.lock();
            activity.cancelled = cancelled;
            activity.audioEngine.stopRecord();
            activity.recording = false;
            if (activity.wakeLock != null) {
                activity.wakeLock.release();
            }
            // The panel is hidden on both a normal stop and a cancelled stop.
            activity.recordPanel.setVisibility(View.INVISIBLE);
            if (cancelled) {
                activity.errorImage.setVisibility(View.VISIBLE);
                // Removing any pending hide first means repeated cancels restart the 500 ms delay
                // instead of queueing several hides.
                activity.uiHandler.removeCallbacks(activity.tickRunnable);
                activity.uiHandler.postDelayed(activity.tickRunnable, 500L);
            }
        } finally {
            activity.recordLock.unlock();
        }
    }

    /**
     * Runs without recordLock and uses the recordFile from the last start. For example, maxSeconds
     * 12 sends a length of 12000.
     */
    static void finishRecord(BaseVoiceRecordActivity activity) {
        activity.recordPanel.setVisibility(View.INVISIBLE);
        activity.sendRecord(activity.recordFile.getAbsolutePath(), activity.maxSeconds * 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_voice_record);

        recordLayout = findViewById(R.id.layout_record_btn);
        recordButton = (TextView) findViewById(R.id.btn_record);
        recordPanel = findViewById(R.id.chat_list_voice_record);
        errorImage = (ImageView) findViewById(R.id.img_rcd_error);
        secondsText = (TextView) findViewById(R.id.record_second);
        voiceView = (VoiceView) findViewById(R.id.img_recording);

        recordLayout.setOnTouchListener(new VoiceRecordTouchListener(this));
        // FULL_WAKE_LOCK keeps the screen and CPU on from startRecording until the matching
        // release.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "coupleim");
        tickRunnable = new VoiceRecordHideRunnable();
    }

    protected abstract void onRecordError();

    protected abstract void onRecordStarted();

    protected abstract void onRecordStopped();

    protected abstract void sendRecord(String path, int len);

    private class VoiceRecordHideRunnable implements Runnable {
        @Override
        public void run() {
            errorImage.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onDestroy() {
        // Only a recording that is still running is stopped. It is stopped as cancelled, so the
        // error image flashes and the pending hide is then removed.
        if (recording && audioEngine != null) {
            stopRecording(this, true);
            uiHandler.removeCallbacks(tickRunnable);
        }
        super.onDestroy();
    }

}
