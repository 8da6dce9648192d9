/*
 * A compose layout that finds its picture view and text input in onFinishInflate and shows a toast
 * with the number of inserted characters on each text change. It owns a MediaPlayer that is
 * released on detach and created again on the next attach, plus a countdown handler built with
 * this view. The voice-seconds accessors use the same label format as the status rows, a number
 * followed by two apostrophes.
 */
package com.alravan.jy.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alravan.jy.R;

public class StatuSendView  extends LinearLayout implements TextWatcher,View.OnClickListener
{

	private EditText inputView;


	private ImageView picView;

	// never assigned
	private TextView secondView;

	/**
	 * Kept only as the context for the toast.
	 */
	private Context context;

	public StatuSendView(Context context,AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	public static void reset()
	{
	}

	void setVoiceSeconds(int seconds)
	{
		this.secondView.setText(seconds+"''");
	}

	int getVoiceSeconds()
	{
		String text = (String) this.secondView.getText();
		return Integer.parseInt(text.substring(0, text.length() - 2));
	}

	public void afterTextChanged(Editable arg0) {


	}
	/**
	 * Built with this view when it is constructed, so the countdown handler can reach the view.
	 */
	Handler handler = new StatuSendCountdownHandler(this);
	/**
	 * Created when the view is constructed; onAttachedToWindow only makes a new player after a
	 * detach has released this one.
	 */
	MediaPlayer player = new MediaPlayer();

	public void onClick(View paramView)
	{
		switch(paramView.getId())
		{
		}
	}
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		this.findViewById(R.id.send_text_statu_);
		this.picView = (ImageView)this.findViewById(R.id.statu_send_pic_pic);
		this.inputView = (EditText)this.findViewById(R.id.send_text_statu_text);
		this.findViewById(R.id.send_text_statu_text_reminder);

		this.inputView.addTextChangedListener(this);

	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (this.player == null)
		{
			this.player = new MediaPlayer();
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		if (this.player != null)
		{
			this.player.release();
			this.player = null;
		}
		super.onDetachedFromWindow();
	}


	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// count is the number of characters that replaced the old range: typing one letter shows
		// 1, and pasting five characters shows 5.
		Toast.makeText(this.context, count+"", Toast.LENGTH_SHORT).show();
	}

}
