/*
 * Reads and inserts NamedValue province rows through a ProvinceDbTable, which the constructor
 * creates. Each single-row finder binds one value into a code or name selection. It returns the
 * first result, or null when the table gives null or an empty list.
 */
package com.alravan.jy.dao.region;

import com.alravan.jy.dao.BaseDao;
import com.alravan.jy.data.NamedValue;
import com.alravan.jy.database.ProvinceDbTable;
import com.alravan.jy.database.QueryParams;

import java.util.List;

public final class ProvinceDao implements BaseDao<NamedValue,QueryParams,QueryParams>{

	private ProvinceDbTable provinceTable;
	
	public ProvinceDao() {
		super();
		provinceTable = new ProvinceDbTable();
	}

	public NamedValue findByCode(int code){
		QueryParams params = ProvinceDbTable.provinceQuery();
		params.selection = " code = ? ";
		params.selectionArgs = new String[]{String.valueOf(code)};
		List<NamedValue> list = provinceTable.queryProvinces(params);
		return list == null?null: (list.size()==0? null: list.get(0));
	}
	
	public NamedValue findByName(String name){
		QueryParams params = ProvinceDbTable.provinceQuery();
		params.selection = " name = ? ";
		params.selectionArgs = new String[]{name};
		List<NamedValue> list = provinceTable.queryProvinces(params);
		return list == null?null: (list.size()==0? null: list.get(0));
	}
	
	/**
	 * Runs the bare province query with no selection, so every row comes back.
	 */
	public List<NamedValue> findAll(){
		QueryParams params = ProvinceDbTable.provinceQuery();
		return provinceTable.queryProvinces(params);
	}
	
	/**
	 * insertAll takes a List and insert takes an array; both hand the rows to the table and return
	 * its row ids.
	 */
	public long[] insertAll(List<NamedValue> provinces){
		return provinceTable.insertProvinces(provinces);
	}
	
	@Override
	public long[] insert(NamedValue... provinces) {
		return provinceTable.insertProvinceArray(provinces);
	}

	/**
	 * Does nothing; provinces are never updated through this DAO.
	 */
	@Override
	public void update(NamedValue... t) {
	}

}
