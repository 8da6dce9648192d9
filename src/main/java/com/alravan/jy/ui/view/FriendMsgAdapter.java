package com.alravan.jy.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravan.jy.R;
import com.alravan.jy.http.HttpUtils;
import com.alravan.jy.json.DynamicCell;
import com.alravan.jy.json.DynamicInfos;
import com.alravan.jy.message.MessageManager;
import com.alravan.jy.ui.bean.MediaItem;
import com.alravan.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat session list. Row 0 is the latest visitor entry, and rows 1..n map to msgs[0..n-1].
 */
public final class FriendMsgAdapter extends BaseAdapter {

	public List<MediaItem> msgs;
	DynamicCell dynamicCell;
	ComFriendMsgList msgList;
	private String displayText;
	private LayoutInflater inflater;

	public FriendMsgAdapter(ComFriendMsgList friendMsgList, Context context) {
		msgs = new ArrayList<MediaItem>();
		msgList = friendMsgList;
		inflater = (LayoutInflater) context
				.getSystemService("layout_inflater");
	}

	/**
	 * Badge text: count 1 gives "1" for index 0, 4 or 5 and "" otherwise. Count 0 gives "". Larger
	 * counts give the number, e.g. 7 gives "7". An index outside 0..6 logs a stack trace and
	 * returns null.
	 */
	private static String getMsgTypeText(MediaItem item) {
		String msgTypeText = null;
		int index = item.getIndex();
		if (index >= 0 && index <= 6) {
			if (item.getCount() == 1) {
				if ((index == 0) || (index == 5) || (index == 4)) {
					msgTypeText = "1";
				} else {
					msgTypeText = "";
				}
			} else if (item.getCount() == 0) {
				msgTypeText = "";
			} else {
				msgTypeText = String.valueOf(item.getCount());
			}

		} else {
			try {
				throw new Exception("msgtype is not recognized,is null");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return msgTypeText;
	}

	/**
	 * Returns -1 for no badge, and getView hides the badge unless the id is positive. Count 0, an
	 * index outside 0..6, or count 1 with index 3 or 6 all give -1.
	 */
	private static int getMsgIcon(MediaItem item) {
		int icon = -1;
		int index = item.getIndex();

		if (index >= 0 && index <= 6) {

			if (item.getCount() == 1) {
				if (index == 1) {
					icon = R.drawable.icon_voice;
				} else if ((index == 0) || (index == 5) || (index == 4)) {
					icon = R.drawable.icon_info_bg;
				} else if (index == 2) {
					icon = R.drawable.icon_photo;
				} else {
					try {

						throw new Exception("msgtype is not recognized"
								+ item.getIndex());

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (item.getCount() != 0) {
				icon = R.drawable.icon_info_bg;
			}

		}

		return icon;
	}

	/**
	 * Preview text by index. 0 uses extra as is. 11 reads "content" from extra as JSON. 1, 2 and
	 * 10 use a string resource chosen by isFlag. Any other index yields "".
	 */
	private String getMsgContent(MediaItem mediaItem) {
		String displayText = "";
		int id = 0;
		boolean isMe = mediaItem.isFlag();
		Resources resources = msgList.getResources();

		switch (mediaItem.getIndex()) {
		case 0:
			displayText = mediaItem.getExtra();
			id = 0;
			break;
		case 1:
			id = isMe ? R.string.fmw_me_sendvoice : R.string.fmw_sendvoice;
			displayText = "";
			break;
		case 11:
			id = 0;
			JSONObject obj;
			try {
				obj = new JSONObject(mediaItem.getExtra());
				displayText = obj.getString("content");
			} catch (JSONException e) {
				// On unparsable JSON the preview stays "".
				e.printStackTrace();
			}
			break;
		case 2:
			id = isMe ? R.string.fmw_me_sendpicture : R.string.fmw_sendpicture;
			displayText = "";
			break;
		case 10:
			id = isMe ? R.string.fmw_me_send_gift : R.string.fmw_send_gift;
			displayText = "";
			break;
		}

		// A chosen resource string replaces displayText.
		if (id > 0) {
			displayText = resources.getString(id);
		}
		return displayText;
	}

	/**
	 * The visitor cell is fetched on a background thread, while the session list is swapped in
	 * here.
	 */
	public final void reloadMessages() {
		new CellLoadThread(FriendMsgAdapter.this).start();
		if (msgs == null) {
			msgs = new ArrayList<MediaItem>();
		}
		msgs.clear();
		msgs = MessageManager.getInstance().getChatSessions();
	}

	@Override
	public final int getCount() {
		if (msgs == null || msgs.size() == 0) {
			return 1; // 至少有一项作为个人信息
		} else {
			// 至少有一项作为个人信息
			return msgs.size() + 1;
		}
	}

	/**
	 * 添加个人信息一项 position == 0 时为个人信息项 当position > 0时才是正常的消息项
	 * */
	@Override
	public final Object getItem(int position) {

		return null;
	}

	@Override
	public final long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * 添加个人信息一项 position == 0 时为个人信息项 当position > 0时才是正常的消息项
	 * */
	@Override
	public final View getView(int position, View convertView, ViewGroup arg2) {

		ViewHolder holder = null;

		// Marks the list refreshable as soon as any row is bound.
		ComFriendMsgList.markRefreshed(msgList, true);

		View result = null;

		if (convertView == null) {
			holder = new ViewHolder();
			result = inflater.inflate(R.layout.com_friendmsg_item, null);
			holder.avatar = (ImageView) result.findViewById(R.id.img_head);
			holder.msgType = (TextView) result.findViewById(R.id.txt_msgtype);
			holder.time = (TextView) result.findViewById(R.id.txt_time);
			holder.content = (TextView) result.findViewById(R.id.txt_content);
			holder.nickname = (TextView) result
					.findViewById(R.id.txt_nickname);
			result.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
			result = convertView;
		}

		if (position == 0) { // 个人信息项
			// Until fetchDynamicCell returns a cell, row 0 shows no visitor data.
			if (dynamicCell != null) {

				ComFriendMsgList.markMsgLoaded(msgList, true);

				msgList.imageLoader.displayImage(dynamicCell.getIcon(),
						holder.avatar);
				holder.msgType.setVisibility(View.INVISIBLE);
				holder.nickname.setText(dynamicCell.getNickname());

				String time = dynamicCell.getCreatetime();
				Date msgdate = new Date(time);
				String msgtimeString = formatTime(msgdate);
				holder.time.setText(msgtimeString);
				holder.content.setText("最近访问了你");
			}
			// Row 0 gets the visitor click listener even while the cell is null.
			result.setOnClickListener(msgList.activity.visitorClickListener);
		} else { // 作为消息项
			// Position 0 is the visitor row, so message rows are shifted by one.
			final MediaItem mediaItem = msgs.get(position - 1);
			// The item's title is used as the session id for deletion.
			result.setOnLongClickListener(new MsgLongClickListener(this,
					mediaItem.getTitle()));

			holder.nickname.setText(mediaItem.getTag());
			if (TextUtils.isEmpty(mediaItem.getFullUrl())) {
				holder.avatar.setImageResource(R.drawable.avator_message);
			} else {
				msgList.imageLoader.displayImage(mediaItem.getFullUrl(),
						holder.avatar);
			}

			MsgClickListener listener = new MsgClickListener(this, mediaItem);
			result.setOnClickListener(listener);
			// The row and the avatar share one listener, so both open the same conversation.
			holder.avatar.setOnClickListener(listener);

			// 设置时间
			Date date = mediaItem.getDate();
			String formatTime = formatTime(date);
			holder.time.setText(formatTime);

			// 设置未读消息
			int msgCount = mediaItem.getCount();
			Log.d("UNREAD", "this man unread msg " + msgCount);

			holder.msgType.setVisibility(View.VISIBLE);

			int msgIcon = getMsgIcon(mediaItem);

			String msgText = getMsgTypeText(mediaItem);
			holder.msgType.setText(msgText);

			if (msgIcon > 0) {
				holder.msgType.setBackgroundResource(msgIcon);
			} else {
				holder.msgType.setVisibility(View.INVISIBLE);
			}

			// 设置内容
			displayText = getMsgContent(mediaItem);
			// When isFlag is set, the like text is shown as the comment text instead.
			if (displayText
					.equals(msgList.getResources().getString(
							R.string.fmw_dongtai_zan))
					&& mediaItem.isFlag()) {
				displayText = msgList.getResources().getString(
						R.string.fmw_dongtai_comment);
			}

			holder.content.setText(displayText);

			// For index 0, 4 and 5 the raw extra overrides the preview text.
			if ((mediaItem.getIndex() == 0) || (mediaItem.getIndex() == 4)
					|| (mediaItem.getIndex() == 5)) {
				holder.content.setText(mediaItem.getExtra());
			}
		}
		return result;
	}

	/**
	 * Makes up to 3 attempts. A null cell, an empty list or any exception counts as a failed
	 * attempt, and null is returned after 3 failures. Synchronized on the adapter so overlapping
	 * reloads fetch one at a time.
	 */
	final DynamicCell fetchDynamicCell() {
		synchronized (this) {
			DynamicCell cell = null;

			Map<String, Object> urlParams = new HashMap<String, Object>();
			// Asks for a single entry starting at offset 0.
			urlParams.put("type", "2");
			urlParams.put("offset", "0");
			urlParams.put("count", "1");

			int i = 0;
			while (i < 3) {
				try {
					cell = HttpUtils.get("https://app.example/feeds/info", urlParams,
							DynamicInfos.class).list.get(0);
					if (cell == null) {
						i++;
						continue;
					} else {
						return cell;
					}
				} catch (Exception err) {
					i++;
				}
			}
			return cell;
		}
	}

	/**
	 * Today gives "H:mm" with an unpadded hour, e.g. 9:05 or 14:30. Yesterday gives the yesterday
	 * string. Within the same week it shows the weekday name; otherwise msgList.dateFormat is
	 * used.
	 */
	private String formatTime(Date date) {

		String msgtimeString;
		if (DateUtils.isToday(date)) {
			int minute = date.getMinutes();
			if (minute < 10) {
				msgtimeString = date.getHours() + ":0" + minute;
			} else {
				msgtimeString = date.getHours() + ":" + minute;
			}

		} else {
			if (DateUtils.isYesterday(date)) {
				msgtimeString = msgList.context.getResources().getString(
						R.string.yestoday);
			} else {
				if (DateUtils.isSameWeek(date)) {
					msgtimeString = DateUtils.getWeekdayName(date,
							msgList.context);
				} else {
					msgtimeString = msgList.dateFormat.format(date);
				}
			}

		}
		return msgtimeString;
	}
}
