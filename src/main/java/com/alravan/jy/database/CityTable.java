/*
 * Maps LabelItem objects to rows of city_t and back, running reads and batch inserts through
 * CityDbTable. Columns pair with LabelItem fields the same way when writing and reading: pcode
 * with value, name with label, and code with priority.
 */
package com.alravan.jy.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.alravan.jy.data.LabelItem;

import java.util.ArrayList;
import java.util.List;

public final class CityTable extends CityDbTable {

    /**
     * For example, a LabelItem with value 11, label "A" and priority 1101 becomes pcode 11, name
     * "A" and code 1101.
     */
    private static ContentValues toContentValues(LabelItem region) {
        ContentValues values = new ContentValues();
        values.put("pcode", region.getValue());
        values.put("name", region.getLabel());
        values.put("code", region.getPriority());
        return values;
    }

    public static QueryParams newQuery() {
        QueryParams queryParams = new QueryParams();
        queryParams.table = "city_t";
        return queryParams;
    }

    /**
     * Returns an empty list when no row matches; the cursor is closed in finally even if reading a
     * row throws.
     */
    public final List<LabelItem> queryCities(QueryParams params) {
        List<LabelItem> list = new ArrayList<LabelItem>();
        Cursor cursor = query(params);
        try {
            int count = cursor.getCount();
            if (count <= 0) {
                return list;
            }
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                LabelItem region = null;
                if (cursor != null && cursor.getCount() != 0) {
                    region = new LabelItem();
                    region.setValue(getInt(cursor, "pcode"));
                    region.setLabel(getString(cursor, "name"));
                    region.setPriority(getInt(cursor, "code"));

                }
                // Each row is inserted at the front, so the list is in reverse cursor order: rows
                // A, B, C come back as [C, B, A].
                list.add(0, region);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * All inserts share one transaction, and if any insert throws, endTransaction rolls back the
     * rows before it. The result holds each row id in list order, with -1 where SQLite reported a
     * failed insert. A null or empty list returns null.
     */
    public final long[] insertAll(List<LabelItem> regions) {
        long[] ret = null;
        Log.d("CityDB", "begin insert city info to database");
        if (regions != null && regions.size() != 0) {
            QueryParams queryParams = CityTable.newQuery();
            int size = regions.size();
            ret = new long[size];
            int index = 0;
            try {
                beginTransaction();
                for (LabelItem region : regions) {
                    long rowId = insert(queryParams, toContentValues(region));
                    ret[index++] = rowId;
                }
                setTransactionSuccessful();
            } finally {
                endTransaction();
            }
        }
        return ret;
    }

    /**
     * Array counterpart of insertAll, with the same transaction, result and null rules.
     */
    public final long[] insertArray(LabelItem... regions) {
        long[] ret = null;
        Log.d("CityDB", "begin insert city info to database");
        if (regions != null && regions.length != 0) {
            QueryParams queryParams = CityTable.newQuery();
            ret = new long[regions.length];
            try {
                beginTransaction();
                for (int index = 0; index < regions.length; index++) {
                    long rowId = insert(queryParams, toContentValues(regions[index]));
                    ret[index] = rowId;
                }
                setTransactionSuccessful();
            } finally {
                endTransaction();
            }
        }
        return ret;
    }
}
