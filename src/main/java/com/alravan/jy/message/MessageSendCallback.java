/*
 * Turns send outcomes into stored state and broadcasts on the owning MessageManager. handleResult
 * persists a sent message before reporting it, and handleStatus maps a delivery result to status 1
 * or 2, then stores and announces it.
 */
package com.alravan.jy.message;

import com.alravan.jy.httpmsg.data.AlravanMsg;

/**
 * 
 * 消息发送结果回调处理器<br>
 */
public class MessageSendCallback {
	final MessageManager sender;;
	MessageSendCallback(MessageManager sender){
		this.sender=sender;
	}
	/**
	 * 处理发送消息
	 * @param msg
	 */
	public void handleResult(AlravanMsg msg,int reason){
		if(reason==0){
			// saveMessages returns one id per message, and -1 means the insert failed, so the
			// outcome becomes reason -1 and the message keeps its old id.
			long realid=sender.store.saveMessages(msg)[0];
			if(realid==-1){
				reason=-1;
			}else{
				msg.setMsgID(realid);
			}
			
		}
		sender.broadcastSendResult(msg, reason);
	}
	
	/**
	 * 用于在MessageManager中存储结果
	 * @param msg
	 * @param reason
	 */
	public void handleStatus(AlravanMsg msg, boolean res,int reason){
		//1代表成功发送。
		if(!res||reason==2002){
			// A false result, or code 2002 even with a true result, gives status 2.
			msg.setStatus(2);
		}else{
			msg.setStatus(1);
		}

		sender.updateStatus(msg.getMsgID(), msg.getStatus());
		sender.broadcastStatusChange(msg,reason);//通知这个消息
	}

}
