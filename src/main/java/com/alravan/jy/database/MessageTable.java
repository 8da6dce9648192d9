/*
 * Reads and writes chat messages in the message_t table using the helpers it inherits: db, query,
 * insert, update, delete and the transaction calls. toValues maps an AlravanMsg onto columns for
 * both inserts and full-row updates, and queryMessages maps rows back. Single-column changes go
 * through updateFields and existence checks through countRows; both build SQL with ? placeholders
 * bound to the given values. Batch inserts and updates each run in one transaction, which is
 * marked successful only after every row has been written.
 */
package com.alravan.jy.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;
import android.util.Pair;

import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageTable extends UserDbTable
{
    /**
     * Used as the log tag by insertMsgs and countUnread.
     */
    private static final String tag = MessageTable.class.getSimpleName();

    /**
     * Counts the rows that match wheres, which is keyed by column; each pair holds the operator
     * and the value bound to that column's placeholder. Every caller in this class passes one
     * entry. For example, contentType with (" = ", "2") builds "SELECT COUNT(id) FROM message_t
     * WHERE contentType  =  ? " with args {"2"}. An empty map produces no WHERE clause, so all
     * rows are counted.
     */
    private int countRows(Map<String, Pair<String, String>> wheres)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT ").append("COUNT(id)").append(" FROM ").append("message_t");
        if (wheres.size() > 0)
        {
            builder.append(" WHERE ");
        }
        Iterator<String> keysIterator = null;
        int count = 0;
        int size = 0;
        String[] args = new String[wheres.size()];

        keysIterator = wheres.keySet().iterator();
        for (; keysIterator.hasNext(); size += 1)
        {
            String field = keysIterator.next();
            Pair<String, String> wherePair = wheres.get(field);
            String exp = wherePair.first;
            String value = wherePair.second;
            String item = field + " " + exp + " ? ";
            builder.append(item);

            builder.append(size > 0 ? " and " : "");
            args[count] = value;
            count++;
        }
        String sql = builder.toString();
        String logMessage = "get count exec sql : " + sql;
        DebugLog.log();
        Cursor cursor = null;
        int value = 0;
        // rawQuery binds args to the placeholders in order, and the finally block closes the
        // cursor even if reading it throws.
        cursor = db.rawQuery(sql, args);
        try
        {
            // COUNT returns one row; if no row comes back, value stays 0 and the method returns 0.
            while (cursor.moveToNext())
            {
                value = cursor.getInt(0);
            }
            return value;
        } finally
        {
            cursor.close();
        }
    }

    /**
     * True when at least one message has this contentType, using the numbering documented on
     * AlravanMsg.
     */
    public final boolean hasContentType(int type)
    {
        Map<String, Pair<String, String>> wheres = new HashMap<String, Pair<String, String>>();
        Pair<String, String> pair = new Pair<String, String>(" = ", String.valueOf(type));
        wheres.put("contentType", pair);
        int count = countRows(wheres);
        return count > 0;
    }

    /**
     * True when any message has a createTime strictly below time; a message created exactly at
     * time does not count.
     */
    public final boolean hasCreatedBefore(long time)
    {
        Map<String, Pair<String, String>> wheres = new HashMap<String, Pair<String, String>>();
        Pair<String, String> pair = new Pair<String, String>(" < ", String.valueOf(time));
        wheres.put("createTime", pair);
        int count = countRows(wheres);
        return count > 0;
    }

    /**
     * Writes every column except id. msgID and the parsed attachment are never written, so an
     * insert does not set id and updateMsgs cannot change a row's id.
     */
    private static ContentValues toValues(AlravanMsg msg)
    {
        ContentValues value = new ContentValues();
        value.put("msgType", msg.getMsgType());
        value.put("msgServerID", msg.getMsgServerID());
        value.put("jid", msg.getJid());
        value.put("belong", msg.getBelong());
        value.put("uname", msg.getUname());
        value.put("flag", msg.getFlag());
        value.put("status", msg.getStatus());
        value.put("isReaded", msg.getIsReaded());
        value.put("msgText", msg.getMsgText());
        value.put("jsonText", msg.getJsonText());
        value.put("localFilePath", msg.getLocalFilePath());
        value.put("contentType", msg.getContentType());
        value.put("createTime", msg.getCreateTime());
        value.put("originalTime", msg.getOriginalTime());
        value.put("sysTag", msg.getSysTag());
        return value;
    }

    /**
     * Sets the given columns of row id, binding each value as a string through a placeholder; a
     * null or empty map does nothing. The extra last slot of objArray holds id for the WHERE
     * clause. Every caller here passes one column, so for example status 1 builds " UPDATE
     * message_t SET status = ? WHERE id = ? " with {"1", id}.
     */
    private void updateFields(long id, Map<String, String> fields)
    {
        if (fields == null || fields.size() == 0)
        {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(" UPDATE ").append("message_t");
        builder.append(" SET ");
        Object[] objArray = new Object[fields.size() + 1];
        int index = 0;

        for (String key : fields.keySet())
        {
            String item = key + " = ?";
            builder.append(item);
            builder.append(index > 0 ? "," : "");
            objArray[index] = fields.get(key);
            index++;
        }
        builder.append(" WHERE ").append("id = ? ");
        objArray[(objArray.length - 1)] = id;

        String sql = builder.toString();
        String logMessage = "update exec sql : " + sql;
        DebugLog.log();
        db.execSQL(sql, objArray);
    }

    /**
     * Returns a new QueryParams aimed at message_t on each call, so a selection set by one caller
     * does not carry into another query.
     */
    public static QueryParams messageQuery()
    {
        QueryParams params = new QueryParams();
        params.table = "message_t";
        return params;
    }

    public final void updateStatus(long id, int newStatus)
    {
        Map fields = new HashMap<String, String>();
        fields.put("status", String.valueOf(newStatus));
        updateFields(id, fields);
    }

    public final void updateLocalFilePath(long id, String localFilePath)
    {
        Map fields = new HashMap<String, String>();
        fields.put("localFilePath", localFilePath);
        updateFields(id, fields);
    }

    /**
     * Inserts all messages in one transaction and returns their row ids in input order, with
     * resArray[i] holding the id for msgs[i]. Null or empty input returns null, not an empty
     * array. If insert throws, setTransactionSuccessful is skipped, endTransaction still runs, and
     * the exception reaches the caller.
     */
    public final long[] insertMsgs(AlravanMsg... msgs)
    {
        Log.d(tag, "begin insermsg to database");
        long[] resArray = null;
        if (msgs == null || msgs.length == 0)
        {
            return resArray;
        }
        resArray = new long[msgs.length];
        ContentValues cv = null;
        QueryParams params = messageQuery();
        try
        {
            beginTransaction();
            for (int i = 0; i < msgs.length; i++)
            {
                cv = toValues(msgs[i]);
                long rowID = insert(params, cv);
                resArray[i] = rowID;
            }
            setTransactionSuccessful();
        } finally
        {
            endTransaction();
        }
        return resArray;
    }

    public final void updateIsReaded(long id, int isReaded)
    {
        Map fields = new HashMap<String, String>();
        fields.put("isReaded", String.valueOf(isReaded));
        updateFields(id, fields);
    }

    /**
     * Rewrites every column of each message's row, matched by getMsgID, in one transaction; a
     * message whose id matches no row changes nothing. Creating a fresh QueryParams per message
     * keeps each selection and its argument separate.
     */
    public final void updateMsgs(AlravanMsg... msgs)
    {
        if (msgs == null || msgs.length == 0)
        {
            return;
        }
        try
        {
            beginTransaction();
            ContentValues cv = null;
            for (AlravanMsg msg : msgs)
            {
                cv = toValues(msg);
                QueryParams params = messageQuery();
                params.selection = "id = ? ";
                params.selectionArgs = new String[] { String.valueOf(msg.getMsgID()) };
                update(params, cv);
            }
            setTransactionSuccessful();
            return;
        } finally
        {
            endTransaction();
        }
    }

    /**
     * Maps each row that params selects to an AlravanMsg. No rows gives an empty list, never null,
     * and the cursor is closed on every path.
     */
    public final List<AlravanMsg> queryMessages(QueryParams params)
    {
        AlravanMsg msg = null;
        List<AlravanMsg> msgs = new ArrayList<AlravanMsg>();
        Cursor cursor = null;
        cursor = query(params);
        try
        {
            int count = cursor.getCount();
            if (count <= 0)
            {
                return msgs;
            }
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false)
            {
                msg = null;
                if ((cursor != null) && (cursor.getCount() != 0))
                {
                    msg = new AlravanMsg();
                    msg.setMsgID(super.getLong(cursor, "id"));
                    msg.setBelong(super.getString(cursor, "belong"));
                    msg.setContentType(super.getInt(cursor, "contentType"));
                    msg.setCreateTime(super.getLong(cursor, "createTime"));
                    msg.setFlag(super.getInt(cursor, "flag"));
                    msg.setIsReaded(super.getInt(cursor, "isReaded"));
                    msg.setJid(super.getString(cursor, "jid"));
                    msg.setJsonText(super.getString(cursor, "jsonText"));
                    msg.setLocalFilePath(super.getString(cursor, "localFilePath"));
                    msg.setMsgServerID(super.getLong(cursor, "msgServerID"));
                    msg.setMsgText(super.getString(cursor, "msgText"));
                    msg.setMsgType(super.getInt(cursor, "msgType"));
                    msg.setOriginalTime(super.getLong(cursor, "originalTime"));
                    msg.setStatus(super.getInt(cursor, "status"));
                    msg.setSysTag(super.getString(cursor, "sysTag"));
                    msg.setUname(super.getString(cursor, "uname"));
                }
                // Adding at index 0 reverses the cursor order, so rows A, B, C come back as [C, B,
                // A].
                msgs.add(0,msg);
                cursor.moveToNext();
               
            }
        } finally
        {
            cursor.close();
        }
        return msgs;
    }

    /**
     * Deletes whatever rows params selects, in the table params names.
     */
    public final void deleteMessages(QueryParams params)
    {
        delete(params);
    }

    /**
     * Counts messages with isReaded 0 (unread) by fetching every matching row and taking the
     * cursor's row count. Messages marked read (1) or voice played (2) are not counted. The 0 is
     * written into the SQL itself, so no arguments are bound.
     */
    public final long countUnread()
    {
        Cursor cursor = null;
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT ").append("*").append(" FROM ").append("message_t");
        builder.append(" WHERE ").append("isReaded");
        builder.append(" = ").append(String.valueOf(0));
        String sql = builder.toString();
        int unreadCount = 0;
        Log.d(tag, "get count exec sql : " + sql);

        cursor = db.rawQuery(sql, null);
        try
        {
            unreadCount = cursor.getCount();
        } finally
        {
            cursor.close();
        }
        Log.d(tag, "get unread msg count: " + unreadCount);
        return unreadCount;
    }

}
