/*
 * Receives the result of a photo-replace task. An Integer code of 0 reloads the user's own profile
 * and shows its photos again; any other code shows the matching error text as a short toast.
 */
package com.alravan.jy.ui.fragment;

import android.widget.Toast;

import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.json.User;
import com.alravan.util.AppUtils;
import com.alravan.util.ResultCallback;

final class PhotoUploadCallback implements ResultCallback {

	private V1FragmentPhoto photo;

	PhotoUploadCallback(V1FragmentPhoto photo) {
		this.photo = photo;
	}

	PhotoUploadCallback(V1FragmentPhoto photo, byte ignored) {
		this(photo);
	}

	@Override
	public final void onResult(int errno, Object object) {
		// The code is read from object, not from errno.
		boolean success = (Integer) object == 0;
		if (success) {
			User user = SelfProfileManager.getInstance().loadMyProfile(0);
			photo.showPhotos(user.photos);
		} else {
			String errorMsg = AppUtils.errorMessage((Integer) object);
			Toast.makeText(photo.getActivity(), errorMsg, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
