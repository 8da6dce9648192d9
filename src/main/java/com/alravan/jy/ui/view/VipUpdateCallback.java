/*
 * Handles the result of the VIP photo update: on success it reloads the profile and shows its
 * photos, otherwise it shows the error as a toast.
 */
package com.alravan.jy.ui.view;

import android.widget.Toast;

import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.json.User;
import com.alravan.util.AppUtils;
import com.alravan.util.ResultCallback;

final class VipUpdateCallback implements ResultCallback {
	private MyselfVipView view;
	
	private VipUpdateCallback(MyselfVipView view){
		this.view = view;
	}
	
	VipUpdateCallback(MyselfVipView view, byte ignored){
		this(view);
	}
	
	@Override
	public final void onResult(int requestId, Object object) {
		// The result object must be an Integer; 0 means success, and any other code goes to
		// AppUtils.errorMessage.
		boolean result = ((Integer)object).intValue() == 0;
		
		if(result) {
			// Reloads the profile with argument 0 and shows its photo list.
			User user = SelfProfileManager.getInstance().loadMyProfile(0);
			view.showPhotos(user.photos);			
		} else {
			String message = AppUtils.errorMessage(((Integer)object).intValue());
			Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT)
				.show();
		}		
	}

}
