/*
 * Image button for a voice message bubble that swaps its icon and its click listener according to
 * playback state. Callers must set the message before the status means anything, because
 * applyStatus does nothing without one. setClickListeners resets the button to STOPPED, so it
 * takes effect only if a message is already set. The message's sender flag picks the self or other
 * artwork.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.alravan.jy.R;
import com.alravan.jy.httpmsg.data.AlravanMsg;

public class PlayerButton extends ImageButton {
	public enum PlayStatus {
		STOPPED, PREPARING, PLAYING
	}

	private AlravanMsg message;
	private Drawable
		playOtherDrawable,
		pauseOtherDrawable,
		playSelfDrawable,
		pauseSelfDrawable;
	
	private PlayStatus status;
	private OnClickListener playClickListener, pauseClickListener;

	public PlayerButton(Context context) {
		super(context, null);
	}

	public PlayerButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlayerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, 0);
		
		Resources res = context.getResources();
		
		if (playOtherDrawable == null)
			playOtherDrawable = res.getDrawable(R.drawable.bg_btn_im_voice_bubble_play_other);
		
		if (pauseOtherDrawable == null)
			pauseOtherDrawable = res.getDrawable(R.drawable.bg_btn_im_voice_bubble_pause_other);
		
		if (playSelfDrawable == null)
			playSelfDrawable = res.getDrawable(R.drawable.bg_btn_im_voice_bubble_play_self);
		
		if (pauseSelfDrawable == null)
			pauseSelfDrawable = res.getDrawable(R.drawable.bg_btn_im_voice_bubble_pause_self);
	}
	
	public final void setClickListeners(OnClickListener play, OnClickListener pause) {
		playClickListener = play;
		pauseClickListener = pause;
		applyStatus(PlayStatus.STOPPED);
	}
	
	public final void setMessage(AlravanMsg msg) {
		this.message = msg;
	}
	
	public final void setStatus(PlayStatus status) {
		applyStatus(status);
	}
	
	/**
	 * Without a message even the status is left unstored. STOPPED shows a play icon with the play
	 * listener, and PLAYING shows a pause icon with the pause listener. PREPARING falls to default
	 * and leaves the icon and listener as they were.
	 */
	public final void applyStatus(PlayStatus status) {
		if (message != null) {
			this.status = status;
			switch (this.status) {
			case STOPPED:
				if (message.isSender()) {
					setImageResource(R.drawable.bg_btn_im_voice_bubble_play_self);
				} else {
					// A received message shows the unplayed icon unless its read value is exactly
					// 2.
					if (message.getIsReaded() != 2)
						setImageResource(R.drawable.bg_btn_im_voice_bubble_un_play_other);
					else 
						setImageResource(R.drawable.bg_btn_im_voice_bubble_play_other);
				}
				setOnClickListener(playClickListener);
				break;
			case PLAYING:
				if (message.isSender()) {
					setImageResource(R.drawable.bg_btn_im_voice_bubble_pause_self);
				} else {
					setImageResource(R.drawable.bg_btn_im_voice_bubble_pause_other);
				}
				setOnClickListener(pauseClickListener);
				break;
			default:
				break;
			}
		}
	}
}
