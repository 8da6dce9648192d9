/*
 * Builds day-separator chat messages: a lazily created singleton remembers buddy/day keys and
 * makes a content-type-3 AlravanMsg naming the day of a time.
 */
package com.alravan.util;

import android.content.Context;

import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.httpmsg.data.AlravanMsg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class TimeBubbleFactory {
	private static TimeBubbleFactory instance;
	
	private ArrayList<String> sentKeys = new ArrayList<String>();
	private Context context;
	
	private TimeBubbleFactory() {
		context = App.getInstance().getApplicationContext();
	}
	
	public static synchronized TimeBubbleFactory getInstance() {
		if (instance == null) {
			instance = new TimeBubbleFactory();
		}
		
		return instance;
	}
	
	public final AlravanMsg createBubbleMessage(long time, String buddyJid) {
		long today = DateUtils.getDayStartMillis(time);
		// For example, buddy "a@x" and a day starting at 1000 give "a@x_1000"; each key is added
		// once, but a bubble is built on every call.
		String fullKey = buddyJid + "_" + today;
		
		if (!sentKeys.contains(fullKey)) {
			sentKeys.add(fullKey);
		}
		
		return buildBubbleMessage(time);
	}
	
	private AlravanMsg buildBubbleMessage(long time) {
		final String append = "build time bubble  this time : "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
		DebugLog.flush();
		
		AlravanMsg tm = new AlravanMsg();
		tm.setContentType(3);
		// The ID is the day start, so bubbles for the same day share it.
		tm.setMsgID(DateUtils.getDayStartMillis(time));
		
		String today = context.getString(R.string.today);
		String yestorday = context.getString(R.string.yestoday);
		long todayStart = DateUtils.getDayStartMillis(System.currentTimeMillis());
		
		String format = context.getString(R.string.time_display);
		// 86400000 ms = one day
		if (time > todayStart) {
			tm.setMsgText(format.replace("#1", today));
		} else if (time < todayStart && time > (todayStart - 86400000L)) {
			tm.setMsgText(format.replace("#1", yestorday));
		} else if (time > DateUtils.getWeekStartTime()) {
			tm.setMsgText(format.replace("#1", DateUtils.formatShortWeekday(time)));
		} else {
			tm.setMsgText(format.replace("#1", DateUtils.formatDay(time)));
		}
		
		tm.setCreateTime(time);
		tm.setOriginalTime(time);
		
		return tm;
	}
	
	public final void clear() {
		sentKeys.clear();
	}
}
