/*
 * Sends a message by calling uploadFile and then sendPacketOverHttp on a pool thread, and reports
 * the outcome in the same MSG_SEND_FINISHED broadcast as the chat task.
 */
package com.alravan.jy.service;

import android.content.Intent;

import com.alravan.jy.App;
import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.jy.httpmsg.data.HttpMsgSendTask;

final class RichMsgSendTask extends HttpMsgSendTask {

	private MsgSendService service;
	
	
	public RichMsgSendTask(MsgSendService service, AlravanMsg instance) {
		super(instance);
		this.service = service;
		
	}

	@Override
	public final void run() {
		int result = 0;
		boolean uploadFileSuccess = true;
		try {
			// If the upload throws, the send is skipped and the broadcast carries code 0 with a
			// false success flag.
			uploadFile();
			result = sendPacketOverHttp();
		} catch (Exception e) {
			uploadFileSuccess = false;
		}
		
		if (result == 2002 || result == 2003) {
			uploadFileSuccess = false;
		}
		
		final Intent intent = new Intent("com.alravan.yuelao.action.MSG_SEND_FINISHED");
		intent.putExtra("instance", msg);
		intent.putExtra("code", result);
		intent.putExtra("extra_SEND_RESULT", uploadFileSuccess);

		App.getInstance().sendBroadcast(intent,
				"com.alravan.yuelao.permission.RECEIVE_MESSAGE_CORRELATION");
	}
}
