package com.alravan.jy.ui.view;

import com.alravan.jy.R;
import com.alravan.jy.api.ResourceUploader;
import com.alravan.util.ProgressTask;

final class VipUpdateTask extends ProgressTask<String, Integer>{
	
	public VipUpdateTask(MyselfVipView view){
		super(new VipUpdateCallback(view, (byte) 0), R.string.updateloading);
	}
	
	@Override
	protected final void runInBackground(Object... params) {
		// params must be two strings, the first at least 29 characters long and the second at
		// least 7, or substring throws. The upload runs only after the delete returns 0.
		String []photo = (String[])params;
		int errorCode = ResourceUploader.deletePhoto(photo[0].substring(29));
		if (errorCode != 0) {
			setResult(errorCode);
		} else {		
			errorCode = ResourceUploader.uploadPhoto(photo[1].substring(7));
			setResult(errorCode);
		}
	}
}
