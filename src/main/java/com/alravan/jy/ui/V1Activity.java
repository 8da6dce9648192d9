/*
 * Hosts one of two verification screens, chosen by the intent's "type" extra. Type 1 shows a photo
 * fragment that uploads picked life photos; any other value shows the info layout, and only type 2
 * also looks up the info fragment. Both screens take the User from "extar_data_user", and the
 * activity finishes when it is absent. Leaving the info screen through back or up asks for
 * confirmation when the fragment reports changes against the BasicInfo snapshot taken at start.
 */
package com.alravan.jy.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.alravan.jy.R;
import com.alravan.jy.json.BasicInfo;
import com.alravan.jy.json.User;
import com.alravan.jy.ui.fragment.V1Fragment;
import com.alravan.jy.ui.fragment.V1FragmentPhoto;
import com.alravan.util.TextConstants;

/**
 * 认证
 * 
 */
public class V1Activity extends ImagePickActivity {
	/**
	 * Package-visible; non-null only when type is 2 and the layout holds a fragment at
	 * v1_fragment.
	 */
	V1Fragment infoFragment;

	private V1FragmentPhoto photoFragment;

	/**
	 * Snapshot of the user's basic info taken in onCreate and used as the baseline for hasChanged.
	 */
	private BasicInfo basicInfo;

	private void showExitConfirm() {
		// The save button runs V1CancelClickListener and the no-thanks button runs
		// V1FinishClickListener. setCancelable(false) means the dialog closes only through one of
		// the two buttons.
		DialogInterface.OnClickListener cancelListener = new V1CancelClickListener(this);
		DialogInterface.OnClickListener finishListener = new V1FinishClickListener(this);

		new AlertDialog.Builder(this).setMessage(TextConstants.unsavedChangesPrompt)
				.setCancelable(false)
				.setPositiveButton(TextConstants.save, cancelListener)
				.setNegativeButton(TextConstants.noThanks, finishListener).create().show();
	}

	/**
	 * Avatar and ID picks are ignored on this screen; only life-photo picks are acted on.
	 */
	@Override
	protected final void onAvatarPicked(String uid) {
	}

	@Override
	protected final void onLifePicked(String urlString) {
		// photoFragment is null on the info screen, so picks made there are dropped.
		if (photoFragment != null) {
			photoFragment.uploadPhoto(urlString);
		}
	}

	@Override
	protected final void onIdPicked(String urlString) {
	}

	@Override
	public void onBackPressed() {
		// With no info fragment (the photo screen), the default back handling applies. Otherwise,
		// unchanged data finishes at once and changed data asks first.
		if (infoFragment != null) {
			if (infoFragment.hasChanged(basicInfo)) {
				showExitConfirm();
			} else {
				finish();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 2, so a missing extra opens the info screen.
		final int type = getIntent().getIntExtra("type", 2);

		if (type == 1) {
			setContentView(R.layout.activity_v1_photo);
		} else {
			setContentView(R.layout.activity_v1);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.title_activity_v1);

		if (type == 1) {
			photoFragment = (V1FragmentPhoto) getSupportFragmentManager()
					.findFragmentById(R.id.v1_fragment);
			setTitle(R.string.title_activity_v1_photo);
		}
		if (type == 2) {
			infoFragment = (V1Fragment) getSupportFragmentManager().findFragmentById(
					R.id.v1_fragment);
			setTitle(R.string.title_activity_v1);
		}

		final User user = (User) getIntent().getSerializableExtra(
				"extar_data_user");
		// Without a user the activity finishes; the fragments found above are left untouched.
		if (user == null) {
			finish();
		} else {
			if (infoFragment != null) {
				basicInfo = user.toBasicInfo();
				// The activity is bound statically into V1Fragment before setUser, and only on the
				// info screen.
				V1Fragment.bindActivity(this);
				infoFragment.setUser(user);
			}
			if (photoFragment != null) {
				photoFragment.setPhotos(user);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bool = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up mirrors onBackPressed, except that the photo screen finishes directly instead of
			// deferring to super.
			if (infoFragment != null) {
				if (infoFragment.hasChanged(basicInfo)) {
					showExitConfirm();
				} else {
					this.finish();
				}
			} else {
				this.finish();
			}
			break;
		default:
			bool = super.onOptionsItemSelected(item);
			break;
		}
		return bool;
	}
}
