/*
 * Image view showing a recording volume level. setVolumeLevel posts the level as a message to a
 * Handler bound to the creating thread's looper, so callers on other threads reach handleMessage
 * on that thread, which picks the drawable.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alravan.jy.R;

/**
 * 声音提示View
 */
public class VoiceView extends ImageView implements Handler.Callback {
	
	private Handler volumeHandler = new Handler(this);

	public VoiceView(Context context) {
		super(context, null);
	}

	public VoiceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 设置音量等级
	 */
	public final void setVolumeLevel(int level) {
		volumeHandler.sendEmptyMessage(level);
	}

	@Override
	public boolean handleMessage(Message message) {
		// Levels 1 to 3 show volume images 2 to 4, and levels 4 and 5 both show image 5. Any other
		// value, including 0 or a negative one, shows image 1.
		switch (message.what) {
		case 1:
			setImageResource(R.drawable.im_volume_2);
			break;
		case 2:
			setImageResource(R.drawable.im_volume_3);
			break;
		case 3:
			setImageResource(R.drawable.im_volume_4);
			break;
		case 4:
		case 5:
			setImageResource(R.drawable.im_volume_5);
			break;
		default:
			setImageResource(R.drawable.im_volume_1);
		}
		return true;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		setImageResource(R.drawable.im_volume_1);
	}
}
