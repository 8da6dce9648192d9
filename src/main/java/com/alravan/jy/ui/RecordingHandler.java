/*
 * Turns each playback-position message into whole seconds for
 * VoiceRecordingActivity.refreshVoiceTime. msg.obj must hold an Integer in milliseconds, so 2500
 * shows as 2.
 */
package com.alravan.jy.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class RecordingHandler extends Handler {

    private VoiceRecordingActivity activity;

    RecordingHandler(VoiceRecordingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        Log.d("VoiceRecording", "handle message");
        activity.refreshVoiceTime(((Integer) msg.obj).intValue() / 1000);
    }
}
