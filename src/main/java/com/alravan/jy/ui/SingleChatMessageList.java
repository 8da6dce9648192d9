/*
 * Chat list for one peer, built on BaseChatMessageList. onCreate copies uname into account and,
 * unless that account is the fixed exception or on the white list, sends a ChatCheck for
 * chatTarget through ChatCheckTask. The three history hooks all query MessageManager by
 * chatTarget, passing 0 for the newest page or a timestamp for older ones. disableChat and
 * enableChat only show or hide the footer.
 */
package com.alravan.jy.ui;

import android.os.Bundle;

import com.alravan.common.json.JsonUtils;
import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.jy.json.ChatCheck;
import com.alravan.jy.message.MessageManager;
import com.alravan.util.AppPrefs;

import java.util.List;

/**
 * 与一个用户的聊天界面. 消息按时间先后排列, 历史记录从本地消息库分页加载.
 */
public class SingleChatMessageList extends BaseChatMessageList {

    // 聊天对象的账号 (uname)
    String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = uname;
        // 与StatuFragment相同: 小秘书和白名单里的账号不检查
        if (account != null && !"xindongteam".equals(account) && !AppPrefs.isInWhiteList(account)) {
            ChatCheck check = new ChatCheck();
            check.jid = chatTarget;
            new ChatCheckTask(this).execute(JsonUtils.toJson(check));
        }
    }

    @Override
    protected List<AlravanMsg> loadLatestMessages(int limit) {
        // 消息库取最新的limit条, 按时间先后返回 (MessageTable.queryMessages)
        return MessageManager.getInstance().getMessages(chatTarget, 0, limit);
    }

    @Override
    protected List<AlravanMsg> loadMessagesBefore(long end, int limit) {
        return MessageManager.getInstance().getMessages(chatTarget, end, limit);
    }

    @Override
    protected boolean canLoadMessages(long timestamp) {
        // Asks for a single message before timestamp; if one exists, another older page can be
        // loaded.
        List<AlravanMsg> older = MessageManager.getInstance().getMessages(chatTarget, timestamp, 1);
        return older != null && !older.isEmpty();
    }

    // 被对方拉黑: 显示底部提示并锁定输入
    void disableChat() {
        showFooter();
    }

    void enableChat() {
        hideFooter();
    }
}
