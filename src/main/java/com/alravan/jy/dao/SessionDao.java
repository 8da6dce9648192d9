/*
 * Wraps a SessionTable to insert, update, delete and look up ChatSession rows in the user
 * database. Lookups fill a QueryParams from SessionTable.sessionQuery() and pass it through query,
 * which reads only its first argument.
 */
package com.alravan.jy.dao;

import android.util.Log;

import com.alravan.jy.database.QueryParams;
import com.alravan.jy.database.SessionTable;
import com.alravan.jy.httpmsg.data.ChatSession;

import java.util.ArrayList;
import java.util.List;

public class SessionDao implements BaseDao<ChatSession, QueryParams, QueryParams> {

    private SessionTable sessionTable = new SessionTable();

    /**
     * Returns the first session whose uname matches, or null when the table returns null or no
     * rows.
     */
    public ChatSession findByUname(String uname) {
        StringBuilder builder = new StringBuilder();
        builder.append(" uname").append(" = ? ");
        QueryParams params = SessionTable.sessionQuery();
        params.selection = builder.toString();
        params.selectionArgs = new String[] { uname };
        List<ChatSession> list = query(params);
        return list == null ? null : (list.size() == 0 ? null : list.get(0));
    }

    /**
     * Every session, ordered by lastModified with the oldest first.
     */
    public List<ChatSession> findAll() {
        List<ChatSession> sessions = new ArrayList<ChatSession>();
        QueryParams params = SessionTable.sessionQuery();
        params.orderBy = "lastModified ASC ";
        sessions = query(params);
        return sessions;
    }

    /**
     * Calling with no QueryParams throws ArrayIndexOutOfBoundsException.
     */
    public List<ChatSession> query(QueryParams... queryParams) {
        return sessionTable.querySessions(queryParams[0]);
    }

    @Override
    public long[] insert(ChatSession... sessions) {
        Log.d("messageDB", "in sessionDB");
        return sessionTable.insertSessions(sessions);
    }

    /**
     * Removes every session row with this uname.
     */
    public void deleteByUname(String uname) {
        Log.d("messageDB", "delete session by uname =" + uname);
        QueryParams params = SessionTable.sessionQuery();
        params.selection = " uname = ? ";
        params.selectionArgs = new String[] { uname };
        deleteByQuery(params);
    }

    @Override
    public void update(ChatSession... sessions) {
        sessionTable.updateSessions(sessions);
    }

    public void deleteByQuery(QueryParams... queryParams) {
        sessionTable.delete(queryParams[0]);
    }

}
