/*
 * Branches on the broadcast action: boot arms an AlarmManager alarm with a PendingIntent for the
 * intent AppUtils.buildPushConnectIntent builds, and shutdown starts the disconnect intent
 * directly; any other action is ignored.
 */
package com.alravan.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alravan.jy.App;

/**
 * On boot, schedules a one-shot alarm that starts a service. On shutdown, starts the push
 * disconnect through the application.
 */
public class BootReceiver extends BroadcastReceiver{

    private long intervalMillis = 1 * 60 * 1000;

	@Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
			AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			App.getInstance();
			PendingIntent pintent = PendingIntent.getService(context, 0, AppUtils.buildPushConnectIntent(), 0);
			// ELAPSED_REALTIME takes an absolute time since boot, so this fires 60,000 ms after
			// boot, or at once if that moment has already passed.
			alarm.set(AlarmManager.ELAPSED_REALTIME, intervalMillis, pintent);

        } else if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")) {//接收到关机广播
			App.getInstance();
    		Intent pintent = AppUtils.buildPushDisconnectIntent();
	    	App.getInstance().startService(pintent);
        }
    }
}
