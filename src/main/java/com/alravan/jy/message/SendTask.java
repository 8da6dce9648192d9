/*
 * Processes one message on MessageManager's worker thread. A fresh message (retry false) is routed
 * by content type. Type 7 raises the new-match flag and types 8 and 9 the new-praise flag, each
 * with a broadcast and a notification and without storage. Other types are saved, given their
 * store id, broadcast as new and notified. A retry skips all of that and only resets the status to
 * 0 and broadcasts it. Saved and retried messages carrying an AlravanRichMsg with a URI then get a
 * DownloadTask, whose result reaches SendCallback.
 */
package com.alravan.jy.message;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alravan.jy.App;
import com.alravan.jy.httpmsg.ThreadPools;
import com.alravan.jy.httpmsg.model.RichMessage;
import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.jy.httpmsg.data.AlravanRichMsg;
import com.alravan.util.AppPrefs;
import com.alravan.util.ChatNotificationManager;
import com.alravan.util.DebugLog;

final class SendTask implements Runnable {

    private MessageManager manager;

    private AlravanMsg msg;

    // 是否重新发送
    private boolean retry;

    public SendTask(MessageManager manager, AlravanMsg msg, boolean retry) {
        this.manager = manager;
        this.msg = msg;
        this.retry = retry;
    }

    @Override
    public final void run() {
        // A null message, which MessageManager.sendMsg may queue, does nothing.
        if(msg!=null){
            if(!retry){
                if(msg.getContentType()==7){
                    // 有新匹配
                    AppPrefs.setHasNewMatch(true);
                    Intent broadcast = new Intent("com.alravan.jy.action.ON_NEW_MATCH");
                    broadcast.putExtra("instance", msg);
                    App.getInstance().sendBroadcast(
                            broadcast, "com.alravan.yuelao.permission.RECEIVE_MESSAGE_CORRELATION");
                    ChatNotificationManager.getInstance().notifyJsonMessage(msg);
                    DebugLog.log();
                    // Returning here skips the attachment step below.
                    return;
                } else if(msg.getContentType() == 8||msg.getContentType() == 9) {
                        AppPrefs.setHasNewZan(true);
                        Intent broadcast = new Intent("com.alravan.jy.action.ON_NEW_ZAN");
                        broadcast.putExtra("instance", msg);
                        App.getInstance().sendBroadcast(
                                broadcast, "com.alravan.yuelao.permission.RECEIVE_MESSAGE_CORRELATION");
                        ChatNotificationManager.getInstance().notifySystemMessage(msg);
                        DebugLog.log();
                        return;
                } else {
                    // The store returns one id per saved message; -1 means it was not saved, so
                    // there is no broadcast and no download.
                    long id = msg==null?-1:manager.store.saveMessages(new AlravanMsg[]{msg})[0];
                    
                    if (id == -1) {
                        // 消息未保存，不发送广播通知
                        DebugLog.logError();
                        return;
                    }
                    // The id must be set before the broadcast and the download, since receivers
                    // and SendCallback's status updates key on it.
                    msg.setMsgID(id);
                    Intent broadcast = new Intent("com.alravan.jy.action.ON_NEW_MESSAGE");
                    broadcast.putExtra("instance", msg);
                    App.getInstance().sendBroadcast(
                            broadcast, "com.alravan.yuelao.permission.RECEIVE_MESSAGE_CORRELATION");
                    ChatNotificationManager.getInstance().notifyNewMessage(msg);
                    DebugLog.log();
                }
            } else {
                // 给UI发送状态消息
                msg.setStatus(0);
                manager.store.updateStatus(msg.getMsgID(), msg.getStatus());
                MessageManager.broadcastStatusChange(msg, 0);
            }
        
            // 富媒体消息需要下载附件
            if(msg!=null){
                RichMessage obj = msg.getMsgObj();
                msg.getJsonText();
                // Only a rich message carries a download URI; plain text stops here.
                if (obj instanceof AlravanRichMsg ) {
                    AlravanRichMsg richMsg = (AlravanRichMsg) obj;
                    String url = richMsg.getUri();
                    // A missing URI leaves the message with the status set earlier.
                    if(TextUtils.isEmpty(url)){
                        Log.e(MessageManager.TAG, "download resource url is null");
                        return;
                    }

                    if (url.startsWith("/")) {
                    	url = "http://static.example" + url;
                    }else{
                    	if(!url.startsWith("http://")){
                    		url = "http://static.example/" + url;
                    	}
                    }
                    // The download runs on a separate pool, so this single worker is not blocked,
                    // and it reports through the manager's CallbackHolder.
                    ThreadPools.getInstance().executeMsgFile(
                            new DownloadTask(manager.callbacks, msg, url));
                }
            }
        }
    }

}
