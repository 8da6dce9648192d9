/*
 * Turns a chat message into its list row view. The message's content type picks one of nine
 * layouts, and a passed-in view is reused instead of inflating a new one. Any result that is a
 * BaseChatBubble gets the shared UiCommands callback and the message. Inflation uses the
 * application context taken from App at construction, so App must be initialised before a factory
 * is built.
 */
package com.alravan.jy.ui.view.bubble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.jy.ui.command.UiCommands;

/**
 * 工厂类，负责创建不同类型的聊天气泡
 * 
 */
public final class BubbleFactory {

	private Context context;
	
	private LayoutInflater inflater;

	private UiCommands listener;

	public BubbleFactory(UiCommands listener) {
		super();
		this.listener = listener;
		this.context = App.getInstance().getApplicationContext();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T inflateView(View view, int layoutId) {
		// A non-null view is returned as is, so callers must pass only a view built for the same
		// content type. Otherwise the layout is inflated without a parent.
		return view == null ? (T) inflater.inflate(layoutId, null) : (T) view;
	}

	public final View getBubble(View currentView, AlravanMsg msg) {
		View view;
		switch (msg.getContentType()) {
		case 0: // 文本
			view = inflateView(currentView, R.layout.chart_item);
			break;
		case 1:// 语音
			view = inflateView(currentView, R.layout.chat_voice_bubble);
			break;
		case 2: // 图片
			view = inflateView(currentView, R.layout.chat_picture_bubble);
			break;
		case 3:// 时间分割
			view = inflateView(currentView, R.layout.chat_time_bubble);
			((ChatTimeBubble) view).setMessage(msg);
			break;
		case 4:// 交流记录 刚开始第一条
			view = inflateView(currentView, R.layout.chat_first_session_bubble);
			break;
		case 5: // 系统消息
			view = inflateView(currentView, R.layout.chat_system_bubble);
			break;
		case 10:// 礼物
			view = inflateView(currentView, R.layout.chart_gift_bubble);
			break;
		case 11: // 动态
			view = inflateView(currentView, R.layout.chart_dynamic_bubble);
			break;
		default:
			// Any content type other than 0 to 5, 10 and 11 (for example 7) falls to the unnormal
			// system layout.
			view = inflateView(currentView, R.layout.chat_system_unnormal_bubble);
			break;
		}

		// The callback is attached before setMessage so that it is already in place while the
		// message is bound.
		if (view instanceof BaseChatBubble) {
			BaseChatBubble bubble = (BaseChatBubble) view;
			bubble.setCallback(listener);

			bubble.setMessage(msg);
		}

		return view;
	}
}
