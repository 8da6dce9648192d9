package com.alravan.jy.httpmsg.data;

import com.alravan.jy.httpmsg.model.RichMessage;
import com.alravan.util.AppUtils;

import java.io.Serializable;

/**
 * One chat or system message (a message_t row). flag 1 = received, 2 = sent; status 0 = sending or
 * receiving, 1 = done, 2 = failed; isReaded 0 = unread, 1 = read, 2 = voice played. contentType 0
 * text, 1 voice, 2 picture, 3 time label, 4 first-session record, 5 system greeting, 6 other, 7 new
 * match, 8 new praise, 9 new visitor, 10 gift JSON, 11 status card JSON.
 */
public class AlravanMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	/** How many content types there are (0 to 11); the chat list uses one view type for each. */
	private static final int MSG_TYPE_NUMBER = 12;

	private long msgID;
	private long msgServerID;
	private int msgType;
	private String jid;
	private String belong;
	private String uname;
	private int flag;
	private int status;
	private int isReaded;
	private String msgText;
	private String jsonText;
	private String localFilePath;
	private int contentType;
	private long createTime;
	private long originalTime;
	private String sysTag;
	private RichMessage msgObj;

	public AlravanMsg() {
	}

	public static int getMsgTypeNumber() {
		return MSG_TYPE_NUMBER;
	}

	/** True for a message this user sent. */
	public boolean isSender() {
		return flag == 2;
	}

	/** True for a message this user received. */
	public boolean isReceiver() {
		return flag == 1;
	}

	public long getMsgID() {
		return msgID;
	}

	public void setMsgID(long msgID) {
		this.msgID = msgID;
	}

	public long getMsgServerID() {
		return msgServerID;
	}

	public void setMsgServerID(long msgServerID) {
		this.msgServerID = msgServerID;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getBelong() {
		return belong;
	}

	public void setBelong(String belong) {
		this.belong = belong;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(int isReaded) {
		this.isReaded = isReaded;
	}

	public String getMsgText() {
		return msgText;
	}

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}

	public String getJsonText() {
		return jsonText;
	}

	public void setJsonText(String jsonText) {
		this.jsonText = jsonText;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getOriginalTime() {
		return originalTime;
	}

	public void setOriginalTime(long originalTime) {
		this.originalTime = originalTime;
	}

	public String getSysTag() {
		return sysTag;
	}

	public void setSysTag(String sysTag) {
		this.sysTag = sysTag;
	}

	/**
	 * The attachment. A message that came in (or was read back from the database) carries it as
	 * the JSON body in msgText; it is parsed on first use.
	 */
	public RichMessage getMsgObj() {
		if (msgObj == null && msgText != null) {
			msgObj = AppUtils.parseRichMessage(msgType, contentType, msgText);
		}
		return msgObj;
	}

	public void setMsgObj(RichMessage msgObj) {
		this.msgObj = msgObj;
	}
}
