package com.alravan.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.dao.SessionDao;
import com.alravan.jy.httpmsg.data.ChatSession;
import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.jy.ui.MainUiActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks per-sender unread counts and the chat currently on screen, and builds the notification
 * intents for new messages.
 */
public final class ChatNotificationManager {

	private static ChatNotificationManager instance;
	private SessionDao chatSessionDao;
    /**
     * Key is the sender uname, value its unread count.
     */
    private static ConcurrentHashMap<String, Integer> unreadCounts = new ConcurrentHashMap<String, Integer>();

	private Context context;
	/**
	 * An empty string means no chat is open. It is compared with equals, so it must never be null.
	 */
	private static String currentTarget = "";

	private ChatNotificationManager() {
		this.chatSessionDao = (SessionDao) AppUtils.createDao("alravan_session_dao_impl");
		this.context = App.getInstance().getApplicationContext();
	}

	public synchronized static ChatNotificationManager getInstance() {
		if (instance == null)
			instance = new ChatNotificationManager();

		return instance;
	}

	private synchronized String getCurrentTarget() {
		return currentTarget;
	}

    private Intent buildLaunchIntent() {
        Intent intent = new Intent(this.context, MainUiActivity.class);
        if(App.isLegacyDevice()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        }
        intent.putExtra("tab_index", 0);
        return intent;
    }

    private synchronized void setCurrentTarget(String currentTarget) {
		ChatNotificationManager.currentTarget = currentTarget;
	}

	public void notifyNewMessage(AlravanMsg msg) {
        Log.d("ExternalNotification", "a new msg has come");
		if (msg == null)
			return;

		// Content type 7 goes to the JSON path and 8 or 9 to the system path; neither touches
		// unreadCounts.
		if (msg.getContentType() == 7) {
            this.notifyJsonMessage(msg);
        } else if (msg.getContentType() == 8 || msg.getContentType() == 9) {
			this.notifySystemMessage(msg);
		} else {
			String msgBodyTarget = msg.getUname();
			if (TextUtils.isEmpty(msgBodyTarget)) {
				Log.d("ExternalNotification", "target not exist");
				return;
			}

			// The chat that is open gets no notification; its pending count is dropped instead.
			if (msgBodyTarget.equals(this.getCurrentTarget())) {
				Log.d("ExternalNotification", "target is alive");

				if (unreadCounts.containsKey(msgBodyTarget)) {
					unreadCounts.remove(msgBodyTarget);
				}

				return;
			}

			Log.d("ExternalNotification",
					"target is not alive, send broadcast");

			if (unreadCounts.containsKey(msgBodyTarget)) {
				int previousCount = unreadCounts.get(msgBodyTarget);
				unreadCounts.put(msgBodyTarget, previousCount + 1);
			} else {
				unreadCounts.put(msgBodyTarget, 1);
			}

			if (msg == null) {
				return;
			}

			// Total across all senders, not just this one.
			int totalMsgCount = 0;
			for (Map.Entry<String, Integer> itemCount : unreadCounts
					.entrySet()) {
				totalMsgCount += itemCount.getValue();
			}

			// Display name is the session nickname, falling back to the uname when there is no
			// session or no nickname.
			String targetName = msg.getUname();
			ChatSession cs = this.chatSessionDao.findByUname(msg.getUname());
			if (cs == null) {
				targetName = msg.getUname();
			} else
				targetName = cs.getNickName();

			if (targetName == null)
				targetName = msg.getUname();

			String tickerText = "";
			ArrayList<String> chatTargets = new ArrayList<String>();
			for (Map.Entry<String, Integer> itemCount : unreadCounts
					.entrySet()) {
				chatTargets.add(itemCount.getKey());
			}

			String[] targetArray = chatTargets.toArray(new String[chatTargets
					.size()]);

			if (msg != null) {
				String f_targetName = msg.getUname();
				ChatSession f_cs = this.chatSessionDao.findByUname(msg
						.getUname());
				if (f_cs == null) {
					f_targetName = msg.getUname();
				} else
					f_targetName = f_cs.getNickName();

				// Ticker by content type: 0 text, 1 audio, 2 image, 10 gift, 11 praise. Other
				// types get an empty ticker.
				switch (msg.getContentType()) {
				case 0:
					String content = msg.getMsgText();
					tickerText = f_targetName + " : " + content;
					break;
				case 1:
					tickerText = context.getString(R.string.not_title_sys_audio, f_targetName);
					break;
				case 2:
					tickerText = context.getString(R.string.not_title_sys_img, f_targetName);
					break;
				case 10:
					tickerText = context.getString(R.string.not_title_sys_gift, f_targetName);
					break;
				case 11:
					tickerText = context.getString(R.string.not_title_sys_dynamic_praise, f_targetName);
					break;
				default:
					tickerText = "";
					break;
				}
			}

            String bodyText;
            // With several senders, #1 is the sender count and #2 the total, so two senders with 3
            // and 1 unread give 2 and 4. With a single sender, #1 is that sender's name.
            if(targetArray.length > 1) {
                bodyText = this.context.getString(R.string.more_message).replace("#1", targetArray.length + "").replace("#2", totalMsgCount + "");
            } else {
                bodyText = this.context.getString(R.string.receive_new_msg_content).replace("#1", targetName).replace("#2", totalMsgCount + "");
            }

            Intent intent = null;
            if(targetArray != null) {
                intent = new Intent(this.context, MainUiActivity.class);
                if(App.isLegacyDevice()) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                }
            }
			
			if (intent != null) {
                intent.putExtra("extra_ticker_text", tickerText);
				// The key spelling "messsage" is shared with the system and JSON paths; keep all
				// three identical.
				intent.putExtra("extra_messsage_count", totalMsgCount);
                intent.putExtra("extra_body_text", bodyText);
                // Chat notifications pass 1 here; the JSON and system paths pass 2 and 3.
                AppUtils.showMessageNotification(intent, 1);
            }
		}
    }

    /**
     * Opening a chat that has unread entries clears the counts of every sender, not only this one.
     */
    public void onChatOpened(String target) {
		if (TextUtils.isEmpty(target))
			return;
		this.setCurrentTarget(target);

		if (unreadCounts.containsKey(target)) {
			unreadCounts.clear();
            AppUtils.cancelNotification(1);
        }
	}

    /**
     * Clears only when the closing chat is the current one, so a late close from an earlier chat
     * does not reset a newer one.
     */
    public void onChatClosed(String target) {
        if(!TextUtils.isEmpty(target) && this.getCurrentTarget().equals(target)) {
            this.setCurrentTarget("");
        }
    }

    /**
     * Body is the "content" field of the message JSON. A parse error or missing field drops the
     * notification. The count is fixed at 1.
     */
    public void notifySystemMessage(AlravanMsg alravanMsg) {
        if(alravanMsg != null) {
            String jsonText = alravanMsg.getJsonText();
            String content;
            try {
                JSONObject json = new JSONObject(jsonText);
                content = json.getString("content");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            Intent intent = this.buildLaunchIntent();
            if(intent != null && content != null) {
                intent.putExtra("extra_messsage_count", 1);
                intent.putExtra("extra_body_text", content);
                AppUtils.showMessageNotification(intent, 3);
            }
        }
    }

    /**
     * Same as the system path but for content type 7, passing 2.
     */
    public void notifyJsonMessage(AlravanMsg alravanMsg) {
        if(alravanMsg != null) {
            String jsonText = alravanMsg.getJsonText();
            String content;
            try {
                JSONObject json = new JSONObject(jsonText);
                content = json.getString("content");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            Intent intent = this.buildLaunchIntent();
            if(intent != null && content != null) {
                intent.putExtra("extra_messsage_count", 1);
                intent.putExtra("extra_body_text", content);
                AppUtils.showMessageNotification(intent, 2);
            }
        }
    }
}
