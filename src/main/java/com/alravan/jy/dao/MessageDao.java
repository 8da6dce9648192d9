/*
 * Wraps a MessageTable to store, update, delete and look up AlravanMsg rows in the user database.
 * Finder methods start from MessageTable.messageQuery() and fill in a selection, bound arguments,
 * ordering and limit. They then funnel through query, which hands only the first QueryParams to
 * the table. Writes go straight to the table, and the begin, setTransactionSuccessful and end
 * calls let callers group several of them in one SQLite transaction.
 */
package com.alravan.jy.dao;

import android.util.Log;

import com.alravan.jy.database.MessageTable;
import com.alravan.jy.database.QueryParams;
import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageDao implements BaseDao<AlravanMsg, QueryParams, QueryParams> {

    /**
     * One table object per DAO, created with the DAO; it takes its database handle when it is
     * constructed.
     */
    private MessageTable messageTable = new MessageTable();

    public void updateStatus(long id, int status) {
        messageTable.updateStatus(id, status);
    }

    public void updateContent(long id, String json) {
        messageTable.updateLocalFilePath(id, json);
    }

    public boolean hasCreatedBefore(long time) {
        return messageTable.hasCreatedBefore(time);
    }

    public void updateIsReaded(long id, int isReaded) {
        messageTable.updateIsReaded(id, isReaded);
    }

    /**
     * Deletes every message whose uname column equals the argument, through deleteByQuery.
     */
    public void deleteByUname(String uname) {
        Log.d("messageDB", "uname =" + uname);
        QueryParams queryParams = MessageTable.messageQuery();
        queryParams.selection = " uname = ? ";
        queryParams.selectionArgs = new String[] { uname };
        deleteByQuery(queryParams);
    }

    @Override
    public void update(AlravanMsg... messages) {
        messageTable.updateMsgs(messages);
    }

    /**
     * Only the first QueryParams is used; calling with none throws ArrayIndexOutOfBoundsException.
     */
    public void deleteByQuery(QueryParams... queryParams) {
        messageTable.deleteMessages(queryParams[0]);
    }

    public boolean hasUnread() {
        return messageTable.hasContentType(10);
    }

    /**
     * As with deleteByQuery, only queryParams[0] is read.
     */
    public List<AlravanMsg> query(QueryParams... queryParams) {
        return messageTable.queryMessages(queryParams[0]);
    }

    @Override
    public long[] insert(AlravanMsg... alravanMsgs) {
        return messageTable.insertMsgs(alravanMsgs);
    }

    /**
     * Returns at most limit messages for the session, newest first. A positive timestamp keeps
     * only messages created strictly before it, so passing the oldest createTime already loaded
     * fetches the next older batch. With timestamp 0 the selection is "uname = ? " with one
     * argument; with 1500 it is "uname = ?  AND createTime < ? " with arguments {session, "1500"}.
     */
    public List<AlravanMsg> loadMessages(String session, long timestamp, int limit) {
        List<String> values = new ArrayList<String>();
        QueryParams params = MessageTable.messageQuery();
        String sqlStr = (timestamp > 0) ? " AND createTime < ? " : "";
        // The session is passed through stripAtSuffix before binding, unlike countUnread, which binds it as
        // given.
        values.add(AppUtils.stripAtSuffix(session));
        if (timestamp > 0) {
            values.add(String.valueOf(timestamp));
        }
        params.selection = "uname = ? " + sqlStr;
        params.limit = String.valueOf(limit);
        params.selectionArgs = values.toArray(new String[values.size()]);
        params.orderBy = "createTime " + "DESC ";
        return query(params);
    }

    public long countUnread() {
        return messageTable.countUnread();
    }

    /**
     * Builds one OR clause with a placeholder per id; null or empty input returns an empty list
     * without touching the database.
     */
    public List<AlravanMsg> loadByIds(long... messageIds) {
        if (messageIds == null || messageIds.length == 0) {
            return new ArrayList<AlravanMsg>();
        }
        StringBuilder ids = new StringBuilder();
        String[] selectionArgs = new String[messageIds.length];
        for (int i = 0; i < messageIds.length; i++) {
            ids.append(" id = ? ");
            ids.append(" or ");
            selectionArgs[i] = String.valueOf(messageIds[i]);
        }
        // Cuts the trailing " or " back to its final space, so ids {5, 9} give " id = ?  or  id =
        // ?  " with arguments {"5", "9"}.
        ids.delete(ids.lastIndexOf(" or "), ids.length() - 1);
        QueryParams params = MessageTable.messageQuery();
        params.selection = ids.toString();
        params.selectionArgs = selectionArgs;
        return query(params);
    }

    /**
     * Counts one session's unread messages by loading every row with isReaded 0 and flag 1 and
     * taking the list size; a null list yields 0.
     */
    public int countUnread(String session) {
        List<AlravanMsg> list = new ArrayList<AlravanMsg>();
        StringBuilder builder = new StringBuilder();
        List<String> values = new ArrayList<String>();
        builder.append(" uname").append(" = ? ").append(" and ").append(" isReaded = ? ").append(" and ").append(" flag = ? ");
        values.add(session);
        values.add("0");
        values.add("1");
        QueryParams param = MessageTable.messageQuery();
        param.selection = builder.toString();
        param.selectionArgs = values.toArray(new String[values.size()]);
        param.orderBy = "createTime " + "DESC ";
        list = query(param);
        return (list != null) ? list.size() : 0;
    }

    /**
     * Must be paired with endTransaction, normally in a finally block; unless
     * setTransactionSuccessful is called in between, ending rolls the work back.
     */
    public void beginTransaction() {
        messageTable.beginTransaction();
    }

    public void endTransaction() {
        messageTable.endTransaction();
    }

    public void setTransactionSuccessful() {
        messageTable.setTransactionSuccessful();
    }

}
