/*
 * List-activity version of the other base activities: installs the app's uncaught-exception
 * handler, forces portrait, and clears this activity's Crouton messages when destroyed.
 */
package com.alravan.jy.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockListActivity;
import com.alravan.jy.App;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public class BaseListActivity extends SherlockListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Thread.setDefaultUncaughtExceptionHandler(App.defaultExceptionHandler);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onDestroy() {
		Crouton.clearCroutonsForActivity(this);
		super.onDestroy();
	}

}
