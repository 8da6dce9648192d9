/*
 * Records the attachment download results that DownloadTask reports through CallbackHolder.
 * Failure sets status 2; success sets status 1 and stores the local file path in both the message
 * and the store. Both persist the status and broadcast a status change with code 0.
 */
package com.alravan.jy.message;

import com.alravan.jy.httpmsg.data.AlravanMsg;

/**
 * 附件下载结果回调
 */
public class SendCallback {

    final MessageManager manager;

    SendCallback(MessageManager manager) {
        this.manager = manager;
    }

    /**
     * 下载失败，更新消息状态并通知UI
     */
    public void onSendFailed(AlravanMsg msg) {
        msg.setStatus(2);
        manager.updateStatus(msg.getMsgID(), msg.getStatus());
        MessageManager.broadcastStatusChange(msg, 0);
    }

    /**
     * 下载成功，记录本地文件路径并通知UI
     */
    public void onSendSuccess(AlravanMsg msg, String url) {
        // 更新消息列表中该条消息的状态
        msg.setLocalFilePath(url);
        msg.setStatus(1);
        manager.updateStatus(msg.getMsgID(), msg.getStatus());
        //更新资源
        manager.store.updateContent(msg.getMsgID(), url);
        MessageManager.broadcastStatusChange(msg, 0);
    }

}
