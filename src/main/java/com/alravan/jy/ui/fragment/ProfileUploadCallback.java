/*
 * Reports a profile upload with a toast. A null result object shows the success text and finishes
 * the hosting activity if one is attached. A non-null User shows the failure text.
 */
package com.alravan.jy.ui.fragment;

import android.widget.Toast;

import com.alravan.jy.App;
import com.alravan.jy.json.User;
import com.alravan.util.ResultCallback;

final class ProfileUploadCallback implements ResultCallback {

	private V1Fragment fragment;

	ProfileUploadCallback(V1Fragment fragment) {
		this.fragment = fragment;
	}

	ProfileUploadCallback(V1Fragment fragment, byte ignored) {
		this(fragment);
	}

	@Override
	public final void onResult(int errno, Object object) {
		User u = (User) object;
		if (u == null) {
			Toast.makeText(App.getInstance(), "资料上传成功", Toast.LENGTH_SHORT).show();
			if (fragment.getActivity() != null)
				fragment.getActivity().finish();
		} else {
			Toast.makeText(App.getInstance(), "资料上传失败", Toast.LENGTH_SHORT).show();
		}
	}
}
