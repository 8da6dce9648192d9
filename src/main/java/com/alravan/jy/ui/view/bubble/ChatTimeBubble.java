/*
 * Time-separator row, not a BaseChatBubble, that shows the message's text as its label.
 */
package com.alravan.jy.ui.view.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alravan.jy.R;
import com.alravan.jy.httpmsg.data.AlravanMsg;

public class ChatTimeBubble extends FrameLayout {
  private TextView timeView;

  public ChatTimeBubble(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public final void setMessage(AlravanMsg msg) {
    // Needs onFinishInflate to have found tv_time, and needs a non-null message.
    timeView.setText(msg.getMsgText());
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    timeView = (TextView) findViewById(R.id.tv_time);
  }
}
