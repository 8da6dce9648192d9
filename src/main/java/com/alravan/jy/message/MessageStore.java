/*
 * Wraps the message and session DAOs, which the constructor creates by name through
 * AppUtils.createDao, behind one store for the messaging layer. Most methods forward straight to
 * MessageDao. deleteHistory and saveMessages change both the session and the message tables inside
 * a transaction opened on msgDao. After a save, saveMessages starts a background ImUserRefresher
 * when the session still lacks a nickname or an icon URL.
 */
package com.alravan.jy.message;

import android.util.Log;

import com.alravan.jy.dao.MessageDao;
import com.alravan.jy.dao.SessionDao;
import com.alravan.jy.httpmsg.data.ChatSession;
import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.util.AppUtils;

import java.util.Date;
import java.util.List;

public final class MessageStore {
	/**
	 * 消息是否已经存在数据库里面
	 */
	public final boolean exists(long rid) {
		return msgDao.hasCreatedBefore(rid);
	}

	/**
	 * 获取一条消息
	 */

	public final AlravanMsg getMessage(long id) {
		// Looks up a single id; returns the first row, or null when the DAO gives null or an empty
		// list.
		List<AlravanMsg> ds = msgDao.loadByIds(new long[] { id });
		if (ds != null && ds.size() > 0)
			return ds.get(0);
		return null;
	}

	private MessageDao msgDao;
	private SessionDao sessionDao;

	public MessageStore() {
		msgDao = (MessageDao) AppUtils.createDao("alravan_msg_dao_impl");
		sessionDao = (SessionDao) AppUtils.createDao("alravan_session_dao_impl");
	}

	/**
	 * 获取一共多少消息
	 */
	public final long countMessages() {
		// Delegates to countUnread, so the result is whatever that DAO method counts.
		return msgDao.countUnread();
	}

	/**
	 * 分页加载与某人的聊天记录
	 * 
	 * @param uname
	 * @param beforeTime
	 * @param pageSize
	 */
	public final List<AlravanMsg> loadMessages(String uname, long beforeTime, int pageSize) {
		return msgDao.loadMessages(uname, beforeTime, pageSize);
	}

	/**
	 * 将某条消息的状态标记为2
	 * 
	 * @param rid
	 */
	public final void markSent(long rid) {
		// Writes 2 into the read flag through updateIsReaded, not into the status column that
		// updateStatus changes; markRead writes 1 through the same call.
		msgDao.updateIsReaded(rid, 2);
	}

	/**
	 * 更新消息的状态<br>
	 * 
	 * @param rid
	 * @param status
	 */
	public final void updateStatus(long rid, int status) {
		msgDao.updateStatus(rid, status);
	}

	/**
	 * 更新rid的消息内容
	 * 
	 * @param rid
	 */
	public final void updateContent(long rid, String message) {
		msgDao.updateContent(rid, message);

	}

	/**
	 * 删除与某人的聊天记录
	 * 
	 * @param uname
	 */
	public final void deleteHistory(String uname) {
		// endTransaction runs in finally; if either delete throws, setTransactionSuccessful is
		// skipped and the transaction ends unmarked.
		try {
			msgDao.beginTransaction();
			sessionDao.deleteByUname(uname);
			msgDao.deleteByUname(uname);
			Log.d("messageDB", "删除消息历史记录成功了");
			msgDao.setTransactionSuccessful();
		} finally {
			msgDao.endTransaction();
		}

	}

	/**
	 * 保存消息
	 * 
	 * @param msgs
	 * @return
	 */
	public final long[] saveMessages(final AlravanMsg... msgs) {
		long[] ids = null;
		ChatSession session = null;
		String nickName = null;
		String iconurl = null;
		try {
			msgDao.beginTransaction();
			// Messages are inserted before the session is touched, because the session needs
			// ids[0] as its last message.
			ids = msgDao.insert(msgs);
			// 更新保存 session信息

			String uname = msgs[0].getUname();
			session = sessionDao.findByUname(uname);
			if (session == null) {
				Log.d("messageDB", "以前没聊过");
				session = new ChatSession();
				session.setUnmae(uname);
				session.setJid(msgs[0].getJid());
				session.setLastMsg(ids[0]);
				// Last-modified time is the current wall clock in milliseconds.
				session.setLastModified((new Date()).getTime());
				sessionDao.insert(session);
				Log.d("messageDB", "创建session 完毕");
			} else {
				Log.d("messageDB", "以前聊过，更新相关 东西就行");
				session.setJid(msgs[0].getJid());
				session.setLastMsg(ids[0]);
				session.setLastModified((new Date()).getTime());
				sessionDao.update(session);
				Log.d("messageDB", "session 更新完毕");
			}
			// Read inside the transaction, so the refresh decision below uses the stored session's
			// profile fields.
			nickName = session.getNickName();
			iconurl = session.getIconurl();
			Log.d("messageDB", "事务成功了");
			msgDao.setTransactionSuccessful();
			Log.d("messageDB", "事务真的成功了");
		} finally {

			Log.d("messageDB", "开始结束事务");
			msgDao.endTransaction();
			Log.d("messageDB", "事务结束了");

		}

		// 更新user表
		if (nickName == null || iconurl == null)
			new Thread(new ImUserRefresher(this, msgs[0].getUname())).start();

		// If anything in the transaction throws, the exception propagates and no refresh thread is
		// started.
		return ids;
	}

	public final int countByUser(String uname) {
		return msgDao.countUnread(uname);
	}

	public final List<ChatSession> getSessions() {
		return sessionDao.findAll();
	}

	public final void markRead(long rid) {
		msgDao.updateIsReaded(rid, 1);
	}

	public final boolean hasMessages() {
		return msgDao.hasUnread();
	}

}
