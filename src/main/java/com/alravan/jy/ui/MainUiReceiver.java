/*
 * Routes broadcast actions to MainUiActivity. A new message updates the unread count and then
 * refreshes the talk fragment, and a profile update only refreshes it. A new match decorates tab
 * 1, while a new zan or a new status decorates tab 5. Any other action is only logged.
 */
package com.alravan.jy.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class MainUiReceiver extends BroadcastReceiver {
	private MainUiActivity activity;

	MainUiReceiver(MainUiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        if ("com.alravan.jy.action.ON_NEW_MESSAGE".equals(action)) {
            Log.d("MainUiActivity", "receive new message, update unread msg count");
        	activity.updateUnreadCount();
        	activity.refreshTalkFragment();

		} else if("com.alravan.jy.action.ON_NEW_MATCH".equals(action)){
			activity.showTab1Decorate();

		}else if("com.alravan.jy.action.ON_NEW_ZAN".equals(action)){
			activity.showTab5Decorate();
		}
		else if("com.faxner.othersprofile.update".equals(action))
		{
			Log.d("MainUiActivity", "receive new message, refresh other profile");
			activity.refreshTalkFragment();
		}else if ("com.alravan.jy.action.has_new_statu".equals(action)) {
			activity.showTab5Decorate();
		}else{
			Log.d("MainUiActivity", "message_receiver unknown action "+ action);
		}
	}

}
