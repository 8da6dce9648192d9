/*
 * Holds paging state for a list of DynamicCell entries: the cell list shared with TabinfoAdapter,
 * the shared CacheSet, the account and an offset. refresh resets the offset and cache before
 * loading, and reload loads again from the current offset. Each load is a new TabinfoLoadTask
 * given the offset, the account's uname and an optional list view. It also formats display times
 * and holds fixed compliment texts.
 */
package com.alravan.jy.ui.adapter;

import android.content.Context;

import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.api.ObjectFileCache;
import com.alravan.jy.json.AccountInfo;
import com.alravan.jy.json.DynamicCell;
import com.alravan.util.DateUtils;
import com.alravan.util.ImageLoaderManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class TabinfoController extends ObjectFileCache {

	private static final Long PAGE_SIZE = new Long(40);
	/**
	 * Passed to CacheSet.getInstance, which keeps only the capacity from its first call.
	 */
	private static final Long CACHE_CAPACITY = new Long(2000);

	static final HashMap COMPLIMENT_TEXTS = new HashMap();
	
	ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();

	Context context = null;

	TabinfoAdapter adapter = null;

	List<DynamicCell> cells = null;
	boolean hasMore = true;
	boolean loading = false;
	CacheSet cache;
	private AccountInfo account;
	Long offset;

	public TabinfoController(Context context) {
		this.context = context;

		this.cells = new ArrayList<DynamicCell>();
		this.adapter = new TabinfoAdapter(this, this.context, cells);
		// CacheSet is one shared instance, so clearing it in refresh affects every controller that
		// uses it.
		this.cache = CacheSet.getInstance(CACHE_CAPACITY);
		this.account = App.getInstance().getAccountInfo();
		this.offset = new Long(0);
	}

	
	public static Long getPageSize() {
		return PAGE_SIZE;
	}

	// today: H:mm, yesterday: label, recent days: weekday text, otherwise yyyy-MM-dd
	static String formatTime(TabinfoController controller, Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String text;
		if (DateUtils.isToday(date)) {
			int minutes = date.getMinutes();
			// Minutes are padded but hours are not: 9:05 gives "9:05" and 14:30 gives "14:30".
			text = minutes < 10
					? date.getHours() + ":0" + minutes
					: date.getHours() + ":" + minutes;
		} else if (DateUtils.isYesterday(date)) {
			text = controller.context.getResources().getString(R.string.yestoday);
		} else if (DateUtils.isSameWeek(date)) {
			text = DateUtils.getWeekdayName(date, controller.context);
		} else {
			text = format.format(date);
		}
		return text;
	}

	private void loadData(PullToRefreshListView listView) {
		// account is read once in the constructor, so a later account change is not seen here.
		TabinfoLoadTask loadTask = new TabinfoLoadTask(this, offset, account.uname, listView);
		loadTask.execute();
	}
	
	public static Long getCacheCapacity() {
		return CACHE_CAPACITY;
	}

	/**
	 * 
	 * loads data from the start;
	 * resets the offset and clears the cache before loading
	 */
	public final void refresh(PullToRefreshListView listView) {
		this.offset = new Long(0);
		cache.clear();
		loadData(listView);
	}

	public final void reload() {
		loadData(null);
	}

	public final TabinfoAdapter getAdapter() {
		return this.adapter;
	}

	public final boolean isHasMore() {
		return hasMore;
	}

	public final boolean isLoading() {
		return loading;
	}


	
	static {
		// Keys are the strings "1" to "6", so lookups must use a String key, not a Long.
		COMPLIMENT_TEXTS.put(new Long(1).toString(), "夸赞你“照片好靓”");
		COMPLIMENT_TEXTS.put(new Long(2).toString(), "夸赞你“独白录音有魅力”");
		COMPLIMENT_TEXTS.put(new Long(3).toString(), "夸赞你“条件真不错”");
		COMPLIMENT_TEXTS.put(new Long(4).toString(), "夸赞你“兴趣爱好赞”");
		COMPLIMENT_TEXTS.put(new Long(5).toString(), "夸赞你“爱情期望诚恳”");
		COMPLIMENT_TEXTS.put(new Long(6).toString(), "夸赞你“彼此聊天愉快”");
	}
}
