/*
 * Broadcast receiver for one chat list. New or sent messages for the list's uname are appended.
 * Status-change broadcasts show notices for codes 2002 and 2003 and update the matching message's
 * status. Empty or unknown actions are only logged.
 */
package com.alravan.jy.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alravan.jy.R;
import com.alravan.jy.httpmsg.data.AlravanMsg;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class MessageReceiver extends BroadcastReceiver {
	private BaseChatMessageList list;
	
	MessageReceiver(BaseChatMessageList list) {
		this.list = list;
	}

	MessageReceiver(BaseChatMessageList list, byte dummy) {
		this(list);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			Log.d(BaseChatMessageList.TAG, "message_receiver action is null");
		} else if (action.equals("com.alravan.jy.action.ON_NEW_MESSAGE")
				|| action.equals("com.alravan.jy.action.ON_SEND_MESSAGE")) {
			AlravanMsg entity = (AlravanMsg) intent
					.getSerializableExtra("instance");

			// A message for another uname is dropped and logged with the same null-message text.
			if ((entity == null)
					|| (list.uname.equals(entity.getUname())==false)) {
				Log.e(BaseChatMessageList.TAG, "message_receiver receives null msg");
			} else {
				// 收到新消息了
				list.addMessage(entity);
			}
		} else if (action.equals("com.alravan.jy.action.MSG_STATUS_CHANGE")) {
			int code = intent.getIntExtra("code", 0);
			// These notices are shown before the uname check below, so they appear for a status
			// broadcast from any conversation.
			if (code == 2002) {
				Crouton.makeText(list, R.string.pullbacked,
						Style.INFO).show();
			}
			if (code == 2003) {
				Crouton.makeText(list, R.string.sendchuanqing,
						Style.INFO).show();
				list.showFooter();
			}
			
			// -1 marks a missing extra. A missing id or status, or a uname other than the list's,
			// skips the update.
			long msgId = intent.getLongExtra("id", -1L);
			int status = intent.getIntExtra("status", -1);
			String uname = intent.getStringExtra("uname");

			// changes status error
			if ((msgId == -1L) || (status == -1)
					|| list.uname.equals(uname)==false) {
				Log.e(BaseChatMessageList.TAG, "message_receiver changes status error");
			} else {
				// findById may return null when no message has this id.
				AlravanMsg msg = list.adapter.findById(msgId);
				
				// For a successful (status 1) received message of content type 1 or 2, the
				// attachment_url extra is stored as its local file path before the status is set.
				if ((msg != null) && (status == 1) && msg.isReceiver()) {
					int contentType = msg.getContentType();
					if ((contentType == 1) || (contentType == 2)) {
						msg.setLocalFilePath(intent.getStringExtra("attachment_url"));
					}
				}
				// msg may be null here, and setMessageStatus is still called with it.
				list.setMessageStatus(msg, status);
			}
		} else {
			Log.d(BaseChatMessageList.TAG, "message_receiver unknown action " + action);
		}
	}
	
}
