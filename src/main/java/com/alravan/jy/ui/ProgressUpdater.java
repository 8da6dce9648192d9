/*
 * Reports VoiceRecordingActivity's playback position about once a second while its playing flag
 * stays set. The position goes to the activity's handler in milliseconds as the message object.
 */
package com.alravan.jy.ui;

import android.os.Message;

final class ProgressUpdater implements Runnable {

    private VoiceRecordingActivity activity;

    ProgressUpdater(VoiceRecordingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The flag is read on each pass, so clearing it ends the loop within about a second.
        while (activity.playing) {
            int position = activity.mediaPlayer.getCurrentPosition();
            Message msg = new Message();
            msg.obj = position;
            activity.handler.sendMessage(msg);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
