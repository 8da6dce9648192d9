/*
 * Process-wide singleton for chat messages. Outgoing text, audio, image, JSON and card messages
 * are built by createMsg and handed to MessageSender. Received and retried messages become
 * SendTasks on a single-thread executor, which runs them one at a time in submission order.
 * Storage goes through the MessageStore it owns, and status changes go out as permission-guarded
 * broadcasts. The constructor wires two callbacks back to this instance: a SendCallback in the
 * CallbackHolder used by attachment downloads, and a MessageSendCallback on the sender.
 */
package com.alravan.jy.message;

import android.content.Intent;

import com.alravan.jy.App;
import com.alravan.jy.httpmsg.data.ChatSession;
import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.jy.httpmsg.data.AlravanRichMsg;
import com.alravan.jy.ui.bean.MediaItem;
import com.alravan.util.AppUtils;
import com.alravan.util.DebugLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessageManager {
    static final String TAG = MessageManager.class.getSimpleName();

    private static MessageManager instance;

    private ExecutorService executor;

    CallbackHolder callbacks;
    
    private MessageSender sender;

    MessageStore store;

    /**
     * The sender is a process-wide singleton, so setListener here replaces any listener left by an
     * earlier manager after clearInstance.
     */
    private MessageManager() {
        executor = Executors.newSingleThreadExecutor();
        store = new MessageStore();
        callbacks = new CallbackHolder();
        sender = MessageSender.getInstance();
        callbacks.setCallback(new SendCallback(this));
        sender.setListener(new MessageSendCallback(this));
    }

    /**
     * Builds an outgoing message. The name from AppUtils.stripAtSuffix fills both belong and
     * uname. The current time is read twice, as server id and as creation time, so the two can
     * differ by a millisecond. Flag 2 contrasts with the flag 1 that MessageReceiver sets on
     * incoming chat.
     */
    private static AlravanMsg createMsg(String jid, int contentType) {
        AlravanMsg msg = new AlravanMsg();
        String username = AppUtils.stripAtSuffix(jid);
        msg.setMsgServerID(System.currentTimeMillis());
        msg.setBelong(username);
        msg.setCreateTime(System.currentTimeMillis());
        msg.setFlag(2);
        msg.setIsReaded(1);
        msg.setJid(jid);
        msg.setUname(username);
        msg.setContentType(contentType);
        msg.setMsgType(0);
        return msg;
    }
    

    /**
     * 取得单例
     */
    public static final synchronized MessageManager getInstance() {
        if (instance == null)
            instance = new MessageManager();
        return instance;
    }
    void updateStatus(long msgId, int code) {
        store.updateStatus(msgId, code);
    }
    
    public static void broadcastSendResult(AlravanMsg msg, int error) {
        Intent broadcast = new Intent("com.alravan.jy.action.ON_SEND_MESSAGE");
        broadcast.putExtra("instance", msg);
        broadcast.putExtra("error_code", error);
        App.getInstance().sendBroadcast(
                broadcast, "com.alravan.yuelao.permission.RECEIVE_MESSAGE_CORRELATION");
        DebugLog.log();
    }
    
    /**
     * resendMsg, SendCallback and SendTask all pass 0 as status, which goes into the code extra.
     * The status extra carries the message's own status, and attachment_url carries its local file
     * path.
     */
    static void broadcastStatusChange(AlravanMsg msg, int status) {
        Intent intent = new Intent("com.alravan.jy.action.MSG_STATUS_CHANGE");
        intent.putExtra("id", msg.getMsgID());
        intent.putExtra("code", status);
        intent.putExtra("status", msg.getStatus());
        intent.putExtra("attachment_url", msg.getLocalFilePath());
        intent.putExtra("uname", msg.getUname());
        App.getInstance().sendBroadcast(
                intent, "com.alravan.yuelao.permission.RECEIVE_MESSAGE_CORRELATION");
        DebugLog.log();
    }
    
    public static void clearInstance() {
        instance = null;
    }
    
    /**
     * 加载某会话的消息
     */
    public final List<AlravanMsg> getMessages(String jid, long originServerId, int count) {
       return store.loadMessages(jid, originServerId, count);
    }
    
    public final void deleteMsg(long msgId) {
        store.markSent(msgId);
    }
    
    /**
     * Entry point for received messages. Types 0, 4, 5, 6, 10 and 11 get status 1 at once. Audio
     * (1) and image (2) get status 0 until the attachment download makes SendCallback set 1 or 2.
     * Other types, such as 7 to 9, keep their status. A null msg is still queued, and SendTask
     * ignores it.
     */
    final void sendMsg(AlravanMsg msg) {
        if (msg != null) {
            switch (msg.getContentType()) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 10:
            case 11:
                msg.setStatus(1);
                break;
            case 1:
            case 2:
                msg.setStatus(0);
                break;
            default:
                break;
            }
        }
       executor.execute(new SendTask(this, msg, false));
    }

    /**
     * Marks the message pending (0), persists and broadcasts that, then goes through
     * sender.resend, which, unlike send, does not notify the listener.
     */
    public final void resendMsg(AlravanMsg msg, boolean isAttachment) {
        msg.setStatus(0);
        updateStatus(msg.getMsgID(), msg.getStatus());
        broadcastStatusChange(msg, 0);
       sender.resend(msg, isAttachment);
    }

    public final void deleteSession(String jid) {
        store.deleteHistory(jid);
    }

    /**
     * Status 0 marks it pending; sender.send reports it to the listener with code 0 before
     * starting the send service.
     */
    public final void sendText(String jid, String text) {
        AlravanMsg msg = createMsg(jid, 0);
        msg.setMsgText(text);
        msg.setStatus(0);
        sender.send(msg, false);
    }
    
    /**
     * len goes into the rich message, and true sets both attachment extras of the send intent to
     * 1.
     */
    public final void sendAudio(String jid, String path,int len) {
        AlravanMsg msg = createMsg(jid, 1);
        msg.setStatus(0);
        msg.setLocalFilePath(path);
        AlravanRichMsg richMsg=new AlravanRichMsg();
        richMsg.setLength(len);
        msg.setMsgObj(richMsg);
        sender.send(msg, true);
    }
    
    public final void removeMsgById(long originServerId) {
       store.markRead(originServerId);
    }
    
    /**
     * Re-runs an existing message through SendTask with retry set. That skips saving and the
     * new-message broadcast, and only resets the status and re-fetches the attachment.
     */
    public final void retryMsg(AlravanMsg msg) {
        executor.execute(new SendTask(this, msg, true));
    }

    public final void sendJsonMsg(String jid, String text) {
        AlravanMsg msg = createMsg(jid, 10);
        msg.setMsgText(text);
        msg.setJsonText(text);
        msg.setStatus(0);
        sender.send(msg, false);
    }

    public final long getUnreadCount() {
       return store.countMessages();
    }
    
    public final void sendCardMsg(String jid, String text) {
        AlravanMsg msg = createMsg(jid, 11);
        msg.setJsonText(text);
        msg.setStatus(0);
        sender.send(msg, false);
    }
    
    public final boolean isMsgExists(long originServerId) {
       return store.exists(originServerId);
    }
    
    /**
     * Builds one list item per stored session: icon path, nickname as tag and jid as title. When
     * the session's last message is found, it adds the negated isReceiver flag, the text, the
     * content type as index and the date. The count comes from countByUser, so each session costs
     * a message lookup and a count query.
     */
    public final List<MediaItem> getChatSessions() {
        List<ChatSession> chatSessions =store.getSessions();
        List<MediaItem> mediaItems = new ArrayList<MediaItem>();
        
        for( ChatSession chatSession : chatSessions) {
            MediaItem item = new MediaItem();
            item.setPath(chatSession.getIconurl());
            String uname=chatSession.getUnmae();
            item.setTag(chatSession.getNickName());
            item.setTitle(chatSession.getJid());
            // 填写额外信息
            long id = chatSession.getLastMsg();
            
            AlravanMsg msg = null;
                msg = store.getMessage(id);
            if (msg != null) {
                item.setFlag(!msg.isReceiver());
                item.setExtra(msg.getMsgText());
                item.setIndex(msg.getContentType());
                item.setDate(new Date(msg.getCreateTime()));
            }
            // 设置消息个数
            uname = chatSession.getUnmae();
            item.setCount(store.countByUser(uname));
            
            mediaItems.add(item);
        }
        return mediaItems;
    }
    
    public final void sendImage(String jid, String path) {
        AlravanMsg msg = createMsg(jid, 2);
        msg.setStatus(0);
        msg.setLocalFilePath(path);
        msg.setMsgObj(new AlravanRichMsg());
        sender.send(msg, true);
    }
    
    public final boolean hasUnread() {
        return store.hasMessages();
    }
   
}
