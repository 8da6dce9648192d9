/*
 * Base for plain Sherlock activities: creation installs the app's uncaught-exception handler and
 * locks portrait orientation, the Up (home) item just finishes the activity, and destruction
 * clears any Crouton messages queued for it.
 */
package com.alravan.jy.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.alravan.jy.App;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public class BaseActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Thread.setDefaultUncaughtExceptionHandler(App.defaultExceptionHandler);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: 
			finish();
			return true;
		
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onDestroy() {
		Crouton.clearCroutonsForActivity(this);
		super.onDestroy();
	}
}
