/*
 * Counts down the voice playback seconds of a StatuItem. Message 0 re-posts itself every second
 * and lowers the count by one through the static StatuItem.playingSeconds. Message 1 resets the
 * voice at once.
 */
package com.alravan.jy.ui;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler {

    private StatuItem item;

    CountdownHandler(StatuItem item) {
        this.item = item;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0 : {
                // The next tick is queued before the check. Once the count reaches zero, that
                // queued tick is removed and the voice is reset.
                item.handler.sendEmptyMessageDelayed(0, 1000);

                if (item.getVoiceSeconds() <= 0) {
                    item.resetVoice();
                    item.handler.removeMessages(0);
                } else {
                    if (msg.what == 0) {
                        int playingSeconds = item.getVoiceSeconds() - 1;
                        StatuItem.playingSeconds = playingSeconds;

                        item.setVoiceSeconds(StatuItem.playingSeconds);
                    }
                }

                break;
            }

            case 1 : {
                item.resetVoice();
                break;
            }

        }
    }
}
