/*
 * Pairs a praise tag type id with its count, sorts tags by count from largest to smallest, and
 * maps type ids to localized labels.
 */
package com.alravan.jy.json;

import android.content.Context;

import com.alravan.jy.App;
import com.alravan.jy.R;

import java.io.Serializable;

public class ZanTag implements Serializable, Comparable<ZanTag> {
	public int typeid;
	public int count;

	public ZanTag(int typeid, int count) {
		this.typeid = typeid;
		this.count = count;
	}

	/**
	 * 按 count 从大到小排序
	 */
	@Override
	public int compareTo(ZanTag another) {
		// Subtracts this count from the other's, so a tag with count 5 sorts before one with count
		// 3 (3 - 5 = -2). A null argument returns -1.
		return another == null ? -1 : another.count - count;
	}

	/**
	 * Ids 1 to 6 map to string resources, and any other id returns null. App.getInstance() must
	 * already be available when this runs.
	 */
	public static String getZanTagString(int tagTypeId) {
		String re = null;
		Context c = App.getInstance().getApplicationContext();
		switch (tagTypeId) {
		case 1:
			re = c.getResources().getString(R.string.zan_tag_1);
			break;

		case 2:
			re = c.getResources().getString(R.string.zan_tag_2);
			break;

		case 3:
			re = c.getResources().getString(R.string.zan_tag_3);
			break;

		case 4:
			re = c.getResources().getString(R.string.zan_tag_4);
			break;

		case 5:
			re = c.getResources().getString(R.string.zan_tag_5);
			break;

		case 6:
			re = c.getResources().getString(R.string.zan_tag_6);
			break;

		default:
			break;
		}

		return re;
	}
}
