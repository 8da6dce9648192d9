/*
 * Text row on MyLiChat that writes the message text, colours it by sender side, and can replace
 * the text later through updateText.
 */
package com.alravan.jy.ui.view.bubble;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alravan.jy.R;
import com.alravan.util.AppUtils;

public class MyLiChatOfDynamicView extends MyLiChat implements View.OnClickListener {
  private TextView contentView;

  public MyLiChatOfDynamicView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * A separate private method from MyLiChat's, not an override. Senders get a fixed light hex
   * colour and receivers get the txtblack resource.
   */
  private void refreshViews() {
    if (message.isSender()) {
      contentView.setTextColor(Color.parseColor("#FFFFED"));
    } else {
      contentView.setTextColor(getContext().getResources().getColor(R.color.txtblack));
    }
  }

  @Override
  protected final void start() {
    contentView.setText(message.getMsgText());
    refreshViews();
  }

  @Override
  protected final void updateText(int msgId, CharSequence text) {
    // Updates for other message ids and empty text are ignored; otherwise the text is replaced,
    // the colour applied again and the callback told the data changed.
    if (msgId == message.getMsgID()) {
      if (!TextUtils.isEmpty(text)) {
        contentView.setText(text);
        refreshViews();
        callback.notifyDataChanged();
      }
    }
  }

  @Override
  public void onClick(View v) {
    // Only the debounce check runs, so a click has no further effect.
    if (AppUtils.isDebounced()) {
      return;
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    contentView = (TextView) findViewById(R.id.tv_chat_content);
  }
}
