/*
 * Singleton that forwards messages to MsgSendService by explicit intent. Its constructor registers
 * a SendFinishedReceiver on the application for the send-finished action, accepting only senders
 * that hold the SEND_MESSAGE_CORRELATION permission. The instance is never reset here, so that
 * registration happens once. send notifies the listener before starting the service; resend only
 * starts it.
 */
package com.alravan.jy.message;

import android.content.Intent;
import android.content.IntentFilter;

import com.alravan.jy.App;
import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.jy.service.MsgSendService;

/**
 * 消息发送管理
 */
public final class MessageSender {

    private static MessageSender instance;

    /**
     * Set by MessageManager's constructor; it is null until then, which send checks.
     */
    MessageSendCallback listener;
    
    private SendFinishedReceiver receiver;

    private MessageSender() {
        receiver = new SendFinishedReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alravan.yuelao.action.MSG_SEND_FINISHED");
        App.getInstance().registerReceiver(receiver, filter,
                "com.alravan.yuelao.permission.SEND_MESSAGE_CORRELATION", null);
    }

    public static synchronized MessageSender getInstance() {
        if (instance == null) {
            instance = new MessageSender();
        }
        return instance;
    }

    private static void startSendService(AlravanMsg msg, boolean isAttachment) {
        // type and attach_type both become 1 for an attachment and 0 otherwise.
        int type = isAttachment ? 1 : 0;
        int attachType = isAttachment ? 1 : 0;
        Intent intent = new Intent("com.alravan.msg.send");
        intent.setClass(App.getInstance(), MsgSendService.class);
        intent.putExtra("com.alravan.sendmsg.type", type);
        intent.putExtra("com.alravan.sendmsg.attach_type", attachType);
        intent.putExtra("com.alravan.sendmsg.data", msg);
        App.getInstance().startService(intent);
    }
    
    /**
     * 对消息进行发送
     * 
     * @param msg
     * @param isAttachment
     */
    public final void send(AlravanMsg msg, boolean isAttachment) {
        // Code 0 reaches the listener on the calling thread before the service starts.
        if (listener != null) {
            listener.handleResult(msg, 0);
        }
        startSendService(msg, isAttachment);
    }

    /**
     * 重新发送消息
     * 
     * @param msg
     * @param isAttachment
     */
    public final void resend(AlravanMsg msg, boolean isAttachment) {
        startSendService(msg, isAttachment);
    }
    
    public final void setListener(MessageSendCallback listener) {
        this.listener = listener;
    }
}
