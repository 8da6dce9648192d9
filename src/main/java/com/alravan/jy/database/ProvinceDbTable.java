/*
 * Stores and reads provinces in province_t as NamedValue items, keeping the name in the name
 * column and the rank in the code column. It uses the query, insert and transaction calls
 * inherited from CityDbTable, and provinceQuery supplies the QueryParams for this table. The two
 * insert methods take a list or varargs and write all rows in one transaction; they differ in how
 * they handle a failure.
 */
package com.alravan.jy.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.alravan.jy.data.NamedValue;

import java.util.ArrayList;
import java.util.List;

public final class ProvinceDbTable extends CityDbTable
{

    /**
     * Maps each row to a NamedValue, reading code back as the rank. An empty result gives an empty
     * list, and because each item is added at index 0, the list comes out in reverse cursor order
     * (rows A, B come back as [B, A]).
     */
    public final List<NamedValue> queryProvinces(QueryParams params)
    {
        NamedValue provinceInfo = null;
        List<NamedValue> provinceInfoList = new ArrayList<NamedValue>();
        Cursor cursor = super.query(params);
        try
        {
            int count = cursor.getCount();
            if (count <= 0)
            {
                return provinceInfoList;
            }
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false)
            {
                provinceInfo = null;
                if ((cursor != null) && (cursor.getCount() != 0))
                {
                    provinceInfo = new NamedValue();
                    provinceInfo.setName(super.getString(cursor, "name"));
                    provinceInfo.setRank(super.getInt(cursor, "code"));
                }
                provinceInfoList.add(0,provinceInfo);
                cursor.moveToNext();
            }
        } finally
        {
            cursor.close();
        }
        return provinceInfoList;
    }

    /**
     * Writes the rank into the code column, matching queryProvinces, which reads code back into
     * the rank.
     */
    private static ContentValues provinceToValues(NamedValue info)
    {
        ContentValues value = new ContentValues();
        value.put("name", info.getName());
        value.put("code", info.getRank());
        return value;
    }

    /**
     * Returns a new QueryParams on each call, so a selection set by one caller does not affect any
     * other query.
     */
    public static QueryParams provinceQuery()
    {
        QueryParams params = new QueryParams();
        params.table = "province_t";
        return params;
    }

    /**
     * Inserts all provinces in one transaction. Null or empty input returns null. Any exception is
     * printed and swallowed, so setTransactionSuccessful is skipped. In that case null is
     * returned, since the transaction is rolled back.
     */
    public final long[] insertProvinces(List<NamedValue> infos)
    {
        Log.d("ProvinceDB", "begin inser province info to database");

        if (infos == null || infos.size() == 0)
        {
            return null;
        }
        long[] resArray = null;
        QueryParams params = provinceQuery();
        resArray = new long[infos.size()];
        try
        {
            beginTransaction();
            ContentValues cv = null;
            int index = 0;
            for (NamedValue info : infos)
            {
                cv = provinceToValues(info);
                long rowID = insert(params, cv);
                resArray[index] = rowID;
                ++index;
            }
            setTransactionSuccessful();
        } catch (Exception e)
        {
            e.printStackTrace();
            resArray = null;
        } finally
        {
            endTransaction();
        }
        return resArray;
    }

    /**
     * Works like insertProvinces but for an array, and catches nothing. If insert throws,
     * setTransactionSuccessful is skipped, endTransaction still runs, and the exception reaches
     * the caller instead of the method returning null. Row ids are returned in input order.
     */
    public final long[] insertProvinceArray(NamedValue... infos)
    {
        Log.d("ProvinceDB", "begin inser province info to database");

        if (infos == null || infos.length == 0)
        {
            return null;
        }
        long[] resArray = null;
        QueryParams params = provinceQuery();
        resArray = new long[infos.length];
        try
        {
            beginTransaction();
            ContentValues cv = null;
            int index = 0;
            for (NamedValue info : infos)
            {
                cv = provinceToValues(info);
                long rowID = insert(params, cv);
                resArray[index] = rowID;
                ++index;
            }
            setTransactionSuccessful();
        } finally
        {
            endTransaction();
        }
        return resArray;
    }
}
