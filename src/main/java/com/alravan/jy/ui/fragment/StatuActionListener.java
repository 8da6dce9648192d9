/*
 * Handles taps on the items of a status list for StatuFragment, reading and changing the
 * fragment's comment keyboard, popup and request helper. Comment and user taps open or close the
 * comment keyboard. Photo taps hand off to another screen, and praise taps send an asynchronous
 * request. Voice taps start or stop playback. Across voice taps it remembers the last timer view,
 * path and handler, so starting a different clip first resets the previous one.
 */
package com.alravan.jy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.json.statu.Statu;
import com.alravan.jy.json.statu.StatuId;
import com.alravan.jy.task.DownloadAndPlayTask;
import com.alravan.jy.ui.SecondActivity;
import com.alravan.jy.ui.StatuItemListener;
import com.alravan.jy.ui.view.CircleTimerView;
import com.alravan.util.AppUtils;

final class StatuActionListener implements StatuItemListener {
    /**
     * Path, view and handler from the latest voice tap; the next tap compares against them to
     * reset a clip that is being replaced.
     */
    private String voicePath;
    private CircleTimerView voiceView;
    private Handler handler;
    final StatuFragment fragment;

    StatuActionListener(StatuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCommentClick(int position, TextView text) {
        StatuFragment.checkChat(fragment, (Statu) text.getTag());
        fragment.hidePopupIfVisible();
        if (fragment.commentKeyboard.getVisibility() != View.VISIBLE) {
            // The tapped text view is parked on the send button's tag, tying the next send to this
            // item.
            fragment.commentKeyboard.findViewById(R.id.statu_commentkeyboard_send).setTag(
                    text);
            StatuFragment.showCommentKeyboard(fragment);
            StatuFragment.postDelayedLoad(fragment, position);
        } else {
            fragment.commentKeyboard.setVisibility(View.GONE);
            fragment.hideKeyboard();
        }
    }

    @Override
    public final void onUserClick(long id, String name) {
        fragment.hidePopupIfVisible();
        // An open comment keyboard swallows the tap. The call below is reached only when the
        // keyboard is closed and no singleStatu is set.
        if (fragment.commentKeyboard.getVisibility() == View.VISIBLE) {
            fragment.commentKeyboard.setVisibility(View.GONE);
            fragment.hideKeyboard();
        } else if (fragment.singleStatu == null) {
            AppUtils.startPublicNotice(fragment.getActivity(), id, name);
        }
    }

    @Override
    public final void onPhotoClick(ImageView itemPhotoView) {
        fragment.hidePopupIfVisible();
        Activity activity = fragment.getActivity();
        // The image view goes through the static App field rather than the intent, so it has to be
        // set before the activity starts.
        App.sharedImageView = itemPhotoView;
        activity.startActivity(new Intent(activity, SecondActivity.class));
    }

    @Override
    public final void onPraiseClick(Statu bean, TextView praiseCount, ImageView view) {
        StatuId id = new StatuId();
        id.id = bean.id;
        // Only the status id is sent; PraiseCallback also receives this listener, the status and
        // both views so it can act on this item.
        fragment.statuUtils
                .requestAsyn(4, id, new PraiseCallback(this, bean, praiseCount,
                        view));
    }

    @Override
    public final void onVoiceClick(CircleTimerView timerView, String path, int length,
            Handler handler, MediaPlayer.OnCompletionListener listener) {
        // A different clip than last time resets the previous timer view's icon and sends message
        // 1 to its handler; a repeat tap on the same path skips this and falls to the running
        // check below.
        if (!(voicePath != null && voicePath.equals(path))) {
            if (voiceView != null) {
                voiceView.setBackgroundResource(R.drawable.pn_voice2);
                this.handler.sendEmptyMessage(1);
            }
        }
        fragment.hidePopupIfVisible();
        // The length is scaled by 1000, so 5 becomes 5000.
        timerView.setTotalTime(length * 1000);
        if (!timerView.isRunning()) {
            new DownloadAndPlayTask(fragment.getActivity(), timerView, listener)
                    .execute(path, AppUtils.buildCachePath(path));
            timerView.setBackgroundResource(R.drawable.pn_voice1);
            Message msg = new Message();
            msg.what = 0;
            // Pending what 0 messages are removed before one is posted 1000 ms out, so repeated
            // starts leave a single delayed message.
            handler.removeMessages(0);
            handler.sendMessageDelayed(msg, 1000);
        } else {
            timerView.setBackgroundResource(R.drawable.pn_voice2);
            App.stopVoicePlayback();
            handler.sendEmptyMessage(1);
        }
        // Stored last, so the reset check at the top of the next call compares against this tap.
        voiceView = timerView;
        voicePath = path;
        this.handler = handler;
    }
}
