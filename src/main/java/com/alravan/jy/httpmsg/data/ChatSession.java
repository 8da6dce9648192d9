package com.alravan.jy.httpmsg.data;

import java.io.Serializable;

/**
 * One conversation (a session_t row): the other side, its nickname and icon, the id of the last
 * message and when it changed.
 */
public class ChatSession implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String jid;
	private String unmae;
	private String nickName;
	private String iconurl;
	private long lastMsg;
	private long lastModified;

	public ChatSession() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	/** The other side's user name. */
	public String getUnmae() {
		return unmae;
	}

	public void setUnmae(String unmae) {
		this.unmae = unmae;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	/** The message_t id of the last message. */
	public long getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(long lastMsg) {
		this.lastMsg = lastMsg;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
}
