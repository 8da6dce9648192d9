package com.alravan.jy.ui;

import android.widget.TextView;

/**
 * Returning true from onSend makes CommentSendClickListener clear the input.
 */
public interface OnCommentSendListener {

    /**
     * 发送评论的回调
     * @param sendButton 发送按钮
     * @param content 评论内容
     * @return 发送成功后为TRUE否则为FALSE
     */
    boolean onSend(TextView sendButton, String content);
}
