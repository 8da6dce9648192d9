/*
 * System-notice row that shows the message text when it is received. It also has a go button that
 * opens a fixed web address through the callback. Only the received-ok state and the button have
 * behaviour, and the other states draw nothing.
 */
package com.alravan.jy.ui.view.bubble;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alravan.jy.R;
import com.alravan.jy.ui.command.Playable;
import com.alravan.util.AppUtils;

public class ChatSystemUnnormalBubble extends BaseChatBubble implements View.OnClickListener {
  private TextView textView;
  private Button goButton;

  public ChatSystemUnnormalBubble(Context context, AttributeSet attrs) {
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
    // Null or empty text keeps whatever the text view showed before.
    if (!TextUtils.isEmpty(message.getMsgText())) {
      textView.setText(message.getMsgText());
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
    // Quick repeat taps are dropped before anything else is checked.
    if (AppUtils.isDebounced()) {
      return;
    }
    if (v == null) {
      return;
    }
    int id = v.getId();
    switch (id) {
      case R.id.btn_go: {
        // A VIEW intent carrying the parsed URI lets the system choose the app that handles it,
        // and it is passed to the callback with request code -1.
        Intent intent = new Intent("android.intent.action.VIEW");
        String url = "http://app.example/dl.htm";
        Uri u = Uri.parse(url);
        intent.setData(u);
        super.callback.openActivityForResult(intent, -1);
      }
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    textView = (TextView) findViewById(R.id.tv_content);
    goButton = (Button) findViewById(R.id.btn_go);
    goButton.setOnClickListener(this);
    // Blocks focus for the children so that focus goes to this row instead of to the button.
    setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
  }
}
