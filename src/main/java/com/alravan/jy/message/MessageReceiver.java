/*
 * Turns push broadcasts into messages for MessageManager.sendMsg, which queues each one on its
 * worker thread. A chat push carries a serialized AlravanMsg. New-match, new-praise and new-look
 * pushes carry JSON text, which is wrapped in a new message with content type 7, 8 or 9. Other
 * actions are ignored.
 */
package com.alravan.jy.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.util.AppUtils;
import com.alravan.util.DebugLog;

public class MessageReceiver extends BroadcastReceiver {

    private static final String TAG = MessageReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        MessageManager manager = MessageManager.getInstance();
        String action = intent.getAction();
        AlravanMsg msg = null;
        if ("com.alravan.xmppush.chat".equals(action)) {
            // Names come from the jid, the creation time is the local receive time, and the
            // message is marked unread with flag 1.
            msg = (AlravanMsg) intent.getSerializableExtra("msg");
            String jid = msg.getJid();
            String uname = AppUtils.stripAtSuffix(jid);
            msg.setUname(uname);
            msg.setBelong(uname);
            msg.setCreateTime(System.currentTimeMillis());
            msg.setIsReaded(0);
            msg.setFlag(1);
            // add new message
            manager.sendMsg(msg);
            DebugLog.log();
        } else if ("com.alravan.xmppush.newmatch".equals(action)) {
            String text = intent.getStringExtra("msg");
            msg = new AlravanMsg();
            msg.setJsonText(text);
            // Type 7 takes SendTask's new-match path and is not saved as chat.
            msg.setContentType(7);
            manager.sendMsg(msg);
        }
        else if ("com.alravan.xmppush.newpraise".equals(action)) {
            String text = intent.getStringExtra("msg");
            msg = new AlravanMsg();
            msg.setJsonText(text);
            // Types 8 and 9 share SendTask's praise path.
            msg.setContentType(8);
            manager.sendMsg(msg);
        }
        else if ("com.alravan.xmppush.newlook".equals(action)) {
            String text = intent.getStringExtra("msg");
            msg = new AlravanMsg();
            msg.setJsonText(text);
            msg.setContentType(9);
            manager.sendMsg(msg);
        }
    }

}
