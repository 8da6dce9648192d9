/*
 * Comment input bar. Both constructors inflate statu_comment_keyboard into this view, look up the
 * edit box and send button, and hand this view to CommentLengthWatcher and
 * CommentSendClickListener, which can then reach editText, sendButton and listener. listener stays
 * null until setListener is called.
 */
package com.alravan.jy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alravan.jy.R;

/**
 * 动态评论输入条: 输入框和发送按钮. 发送按钮的tag是要更新的评论计数文本框.
 */
public class StatuCommentKeyboard extends LinearLayout {

    EditText              editText;
    Button                sendButton;
    OnCommentSendListener listener;

    public StatuCommentKeyboard(Context context) {
        this(context, null);
    }

    public StatuCommentKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.statu_comment_keyboard, this, true);
        editText = (EditText) findViewById(R.id.statu_commentkeyboard_edit);
        sendButton = (Button) findViewById(R.id.statu_commentkeyboard_send);
        // Sending starts disabled; the text watcher added next is the only code here that reacts
        // to typing.
        sendButton.setEnabled(false);
        editText.addTextChangedListener(new CommentLengthWatcher(this));
        sendButton.setOnClickListener(new CommentSendClickListener(this));
    }

    public void setListener(OnCommentSendListener listener) {
        this.listener = listener;
    }
}
