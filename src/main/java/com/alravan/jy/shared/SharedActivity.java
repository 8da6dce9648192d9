/*
 * Hosts the share-editing screen. onCreate reads a SharedInfo from the intent extra stored under
 * extraKey and finishes at once if it is absent; otherwise it shows SharedEditFragment with the
 * same extras. When the fragment reports the edited info through onShare, the sharedType string
 * picks a WeChat or a Weibo target, and any other type ends in a toast.
 */
package com.alravan.jy.shared;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alravan.jy.httpmsg.data.SharedInfo;

public class SharedActivity extends SherlockFragmentActivity implements
		ShareCallback {

	/**
	 * SharedEditFragment reads its arguments under this same key, so both sides must agree on it.
	 */
	public static String extraKey = "instance";
	private SharedInfo sharedInfo;
	private ShareTarget shareHandler;
	private SharedEditFragment editFragment = new SharedEditFragment();

	/**
	 * 从编辑Fragment返回到父Activity处理
	 */
	@Override
	public final void onShare(SharedInfo info) {
		String sharedType = info.sharedType;

		// Resetting first means a type with no matching target never reuses the target from an
		// earlier share.
		shareHandler = null;

		if ("wx-session".equals(sharedType)
				|| "wx-timeline".equals(sharedType))
			shareHandler = new WeixinShareHelper(this, getIntent());
		else if ("sina".equals(sharedType))
			shareHandler = new WeiboShareHelper(this);

		Log.d("SherlockFragmentActivity", "shared info  >>>>>>>> "
				+ info.toString());

		if (shareHandler != null) {
			shareHandler.share(this, info);
		} else {
			Toast.makeText(this, "不支持这种方式的分享", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedInfo = getIntent().getParcelableExtra(extraKey);

		if (sharedInfo == null) {
			finish();
			return;
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Passing the intent's extras as arguments lets the fragment read the same parcelled
		// SharedInfo.
		editFragment.setArguments(getIntent().getExtras());
		editFragment.setListener(this);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		transaction.replace(android.R.id.content, editFragment,
				editFragment.getClass().getSimpleName());
		transaction.setTransition(4097);
		transaction.commit();
	}
}
