/*
 * Hosts a Verify3Fragment. Of the three image-pick callbacks from ImagePickActivity, only ID picks
 * are used; the picked path is passed to the fragment.
 */
package com.alravan.jy.ui;

import android.os.Bundle;

import com.alravan.jy.R;
import com.alravan.jy.ui.fragment.Verify3Fragment;

/**
 * 实名认证
 * 
 */
public class Verification3 extends ImagePickActivity {
	private Verify3Fragment verifyFragment;

	@Override
	protected final void onIdPicked(String urlString) {
		// verifyFragment is assigned in onCreate, so a pick must arrive after creation.
		verifyFragment.setImagePath(urlString);
	}

	@Override
	protected final void onAvatarPicked(String uid) {
	}

	@Override
	protected final void onLifePicked(String urlString) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_3);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setTitle(R.string.title_activity_verification3);

		verifyFragment = (Verify3Fragment) getSupportFragmentManager()
				.findFragmentById(R.id.v3_fragment);
	}

}
