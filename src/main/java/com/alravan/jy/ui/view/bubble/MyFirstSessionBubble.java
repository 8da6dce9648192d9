/*
 * Minimal row that shows the message text once it is received successfully; the other states and
 * the action do nothing.
 */
package com.alravan.jy.ui.view.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alravan.jy.R;
import com.alravan.jy.ui.command.Playable;

public class MyFirstSessionBubble extends BaseChatBubble {
  private TextView contentView;

  public MyFirstSessionBubble(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected final void showSending() {

  }

  @Override
  protected final void showSendOk() {

  }

  @Override
  protected final void showSendFail() {

  }

  @Override
  protected final void showReceiving() {

  }

  @Override
  protected final void showReceiveOk() {
    // Relies on onFinishInflate having found tv_chat_content.
    contentView.setText(message.getMsgText());
  }

  @Override
  protected final void showReceiveFail() {

  }

  @Override
  protected final Playable getBubbleAction() {
    return null;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    contentView = (TextView) findViewById(R.id.tv_chat_content);
    // Looks up tv_chat_time again, the same id the base class already reads, so timeView points at
    // that view.
    timeView = (TextView) findViewById(R.id.tv_chat_time);

  }
}
