/*
 * Looks up and inserts LabelItem city rows in the city database through a CityTable. Each finder
 * builds a QueryParams from CityTable.newQuery() with one bound column value. Single-row finders
 * return the first match, or null.
 */
package com.alravan.jy.dao.region;

import com.alravan.jy.dao.BaseDao;
import com.alravan.jy.data.LabelItem;
import com.alravan.jy.database.CityTable;
import com.alravan.jy.database.QueryParams;

import java.util.List;

public final class CityDao implements BaseDao<LabelItem, QueryParams, QueryParams> {

    private CityTable cityTable = new CityTable();

    /**
     * Cities whose pcode column equals parentCode, in the order queryCities returns them.
     */
    public List<LabelItem> findByParentCode(int parentCode) {
        QueryParams params = CityTable.newQuery();
        params.selection = " pcode = ? ";
        params.selectionArgs = new String[] { String.valueOf(parentCode) };
        return cityTable.queryCities(params);
    }

    /**
     * First city with exactly this name, or null when none matches.
     */
    public LabelItem findByName(String name) {
        QueryParams params = CityTable.newQuery();
        params.selection = " name = ? ";
        params.selectionArgs = new String[] { name };
        List<LabelItem> list = cityTable.queryCities(params);
        return list == null ? null : (list.size() == 0 ? null : list.get(0));
    }

    public LabelItem findByCode(int code) {
        QueryParams params = CityTable.newQuery();
        params.selection = " code = ? ";
        params.selectionArgs = new String[] { String.valueOf(code) };
        List<LabelItem> list = cityTable.queryCities(params);
        return list == null ? null : (list.size() == 0 ? null : list.get(0));
    }

    /**
     * Inserts the whole list in one transaction and returns the row ids in list order; a null or
     * empty list returns null.
     */
    public long[] insertAll(List<LabelItem> regions) {
        return cityTable.insertAll(regions);
    }

    @Override
    public long[] insert(LabelItem... items) {
        // Array form of insertAll, with the same transaction and the same return rules.
        return cityTable.insertArray(items);
    }

    /**
     * Does nothing; cities are never updated through this DAO.
     */
    @Override
    public void update(LabelItem... t) {
    }

}
