/*
 * Shows a list of friend messages from a FriendMsgAdapter. The constructor loads the data, and
 * onFinishInflate attaches the adapter to the ListView once the layout exists. notifyAdapter picks
 * a changed or invalidated notification depending on whether messages exist. openChat turns a
 * MediaItem into a Profile and starts the single-chat screen.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alravan.jy.R;
import com.alravan.jy.json.Profile;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.jy.ui.SingleChatMessageList;
import com.alravan.jy.ui.bean.MediaItem;
import com.alravan.util.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;

/**
 * 好友信件
 *
 */
public class ComFriendMsgList extends LinearLayout {

	FriendMsgAdapter adapter;
	SimpleDateFormat dateFormat;
	private ListView listView;

	boolean msgLoaded;

	MainUiActivity activity;
	DataChangeListener friendListener;
	boolean refreshed;
	Handler handler;
	Context context;

	ImageLoader imageLoader;

	public ComFriendMsgList(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Date-only pattern; the field is package-visible so other classes in the package can use
		// it.
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		this.msgLoaded = false;
		this.refreshed = false;
		this.handler = new MsgListHandler(this);
		this.context = context;

		this.adapter = new FriendMsgAdapter(this, context);
		this.imageLoader = ImageLoaderManager.getInstance().getImageLoader();

		// Loads data before inflation; the ListView picks the adapter up later in onFinishInflate.
		reload();
	}

	/**
	 * Items with an empty title do nothing. Otherwise the title becomes the chat jid, the tag the
	 * nickname and the full URL the icon, and the profile goes in the "extra_from" extra.
	 */
	static void openChat(ComFriendMsgList list, MediaItem item) {
		if (!TextUtils.isEmpty(item.getTitle())) {
			Profile profile = new Profile();
			profile.icon = item.getFullUrl();
			profile.nickname = item.getTag();
			profile.authlevel = 0;
			profile.jid = item.getTitle();
			Intent intent = new Intent(list.getContext(), SingleChatMessageList.class);
			intent.putExtra("extra_from", profile);
			list.context.startActivity(intent);
		}
	}

	/**
	 * The argument is ignored; the flag is always set to true.
	 */
	static void markRefreshed(ComFriendMsgList list, boolean value) {
		list.refreshed = true;
	}

	/**
	 * The argument is ignored; the flag is always set to true.
	 */
	static void markMsgLoaded(ComFriendMsgList list, boolean value) {
		list.msgLoaded = true;
	}

	public final void reload() {
		if (this.adapter != null) {
			adapter.reloadMessages();
			notifyAdapter();
		}
	}

	public final void setActivity(MainUiActivity activity) {
		this.activity = activity;
	}

	public final void setListener(DataChangeListener friendListener) {
		this.friendListener = friendListener;
	}

	/**
	 * A null or empty message list sends notifyDataSetInvalidated; a non-empty list sends
	 * notifyDataSetChanged.
	 */
	public final void notifyAdapter() {
		if (adapter.msgs != null && adapter.msgs.size() > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}

	public final void clearListener() {
		this.friendListener = null;
	}

	@Override
	protected void onFinishInflate() {
		listView = (ListView) findViewById(R.id.ListView01);
		listView.setAdapter(adapter);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Opaque background colour; a cache colour hint of 0 keeps scrolling from painting over
		// it.
		listView.setBackgroundColor(0xfff3eee5);
		listView.setCacheColorHint(0);
		listView.setDivider(null);
	}
}
