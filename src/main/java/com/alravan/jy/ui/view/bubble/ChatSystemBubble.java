/*
 * System-notice row that draws content only in the received-ok state, where content type 5 shows
 * the message text and hides the go button. A click on the text or the button asks the callback to
 * open an activity, and the other states draw nothing.
 */
package com.alravan.jy.ui.view.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alravan.jy.R;
import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.jy.ui.command.Playable;

public class ChatSystemBubble extends BaseChatBubble implements View.OnClickListener {
  private TextView textView;

  private Button goButton;

  public ChatSystemBubble(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public final void bindExtra(AlravanMsg msg) {
    // Only stores the message again; setMessage has already assigned it, so nothing else is bound.
    this.message = msg;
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
    textView.setVisibility(View.VISIBLE);
    // Any other content type leaves the text and button as the layout or an earlier bind left
    // them.
    switch (message.getContentType()) {
      case 5:
        goButton.setVisibility(View.GONE);
        textView.setText(message.getMsgText());
        break;
      default:
        break;
    }
  }
  @Override
  protected final void showReceiveFail() {
   
  }
  @Override
  protected final Playable getBubbleAction() {
    return null;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    switch (id) {
      case R.id.tv_content:
      case R.id.btn_go:
        callback.openActivity();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    textView = (TextView) findViewById(R.id.tv_content);
    goButton = (Button) findViewById(R.id.btn_go);
    // Replaces the time view found by the base class with this layout's tv_time, so setMessage
    // writes the time there.
    timeView = (TextView) findViewById(R.id.tv_time);

    // setOnClickListener below makes both views clickable again, so the listener still gets taps.
    goButton.setClickable(false);
    textView.setClickable(false);

    goButton.setOnClickListener(this);
    textView.setOnClickListener(this);

    goButton.setFocusable(false);
    textView.setFocusable(false);

    // With descendants blocked from focus, focus stays on this view rather than on the text or
    // button.
    setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
  }
}
