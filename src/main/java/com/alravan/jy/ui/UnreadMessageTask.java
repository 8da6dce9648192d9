/*
 * Checks in the background through MessageManager whether any message is unread. The answer is
 * stored as a boolean with setResult.
 */
package com.alravan.jy.ui;

import com.alravan.jy.message.MessageManager;
import com.alravan.util.ProgressTask;

/**
 * 未读消息处理线程
 */
final class UnreadMessageTask extends ProgressTask {

    UnreadMessageTask(SingleChatMessageList list) {
    }

    @Override
    protected final void onResultReady(final Object haveUnreadMessage) {
    }

    @Override
    protected final void runInBackground(final Object... params) {
        boolean haveUnread = MessageManager.getInstance().hasUnread();
        setResult(haveUnread);
    }
}
