/*
 * Stores and reads chat sessions in session_t using the inherited query, insert, update and
 * transaction calls. sessionToValues maps a ChatSession onto columns for inserts and full-row
 * updates, and querySessions maps rows back. A column added to one of them must also be added to
 * the other, or its value will not survive a write followed by a read.
 */
package com.alravan.jy.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.alravan.jy.httpmsg.data.ChatSession;

import java.util.ArrayList;
import java.util.List;

public class SessionTable extends UserDbTable
{
  static
  {
    SessionTable.class.getSimpleName();
  }

  /**
   * Does not write id, so inserts do not set it and updateSessions, which finds rows by id, leaves
   * it unchanged. The user name goes into the uname column through getUnmae.
   */
  private static ContentValues sessionToValues(ChatSession info)
  {
    ContentValues value = new ContentValues();
    value.put("jid", info.getJid());
    value.put("uname", info.getUnmae());
    value.put("nickName", info.getNickName());
    value.put("icon", info.getIconurl());
    value.put("lastMsg", info.getLastMsg());
    value.put("lastModified", info.getLastModified());
    return value;
  }

  public static QueryParams sessionQuery()
  {
    QueryParams params = new QueryParams();
    params.table = "session_t";
    return params;
  }

  /**
   * Inserts every session in one transaction and returns the row ids in input order; null or empty
   * input returns null. If insert throws, setTransactionSuccessful is skipped, endTransaction
   * still runs, and the exception reaches the caller.
   */
  public final long[] insertSessions(ChatSession... sessions)
  {
    long[] resArray = null;
    if (sessions == null || sessions.length == 0)
    {
      return resArray;
    }
    resArray = new long[sessions.length];
    ContentValues cv = null;
    QueryParams params = sessionQuery();
    try
    {
      beginTransaction();
      for (int i = 0; i < sessions.length; i++)
      {
        cv = sessionToValues(sessions[i]);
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

  /**
   * Rewrites all mapped columns of each session's row, matched by getId, in one transaction; a
   * session whose id matches no row changes nothing. Each session gets its own QueryParams, so
   * selections do not carry over.
   */
  public final void updateSessions(ChatSession... sessions)
  {
    if (sessions == null || sessions.length == 0)
    {
      return;
    }
    try
    {
      beginTransaction();
      ContentValues cv = null;
      for (ChatSession session : sessions)
      {
        cv = sessionToValues(session);
        QueryParams params = sessionQuery();
        params.selection = "id = ? ";
        params.selectionArgs = new String[] { String.valueOf(session.getId()) };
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
   * Maps rows to ChatSession, reading lastMsg back as a long message id. An empty result gives an
   * empty list, and adding at index 0 returns the rows in reverse cursor order.
   */
  public final List<ChatSession> querySessions(QueryParams params)
  {
    ChatSession session = null;
    List<ChatSession> sessions = new ArrayList<ChatSession>();
    Cursor cursor = super.query(params);
    try
    {
      int count = cursor.getCount();
      if (count <= 0)
      {
        return sessions;
      }
      cursor.moveToFirst();
      while (cursor.isAfterLast() == false)
      {
        session = null;

        if ((cursor != null) && (cursor.getCount() != 0))
        {
          session = new ChatSession();
          session.setIconurl(super.getString(cursor, "icon"));
          session.setId(super.getLong(cursor, "id"));
          session.setJid(super.getString(cursor, "jid"));
          session.setLastModified(super.getLong(cursor, "lastModified"));
          session.setLastMsg(super.getLong(cursor, "lastMsg"));
          session.setNickName(super.getString(cursor, "nickName"));
          session.setUnmae(super.getString(cursor, "uname"));
        }
        sessions.add(0,session);
        cursor.moveToNext();
       
      }
    } finally
    {
      cursor.close();
    }
    return sessions;
  }
}
