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
		// params must be two strings: the first a photo URL with the "http://file.example" prefix
		// MyselfVipView.showPhotos put in front, the second at least 7 characters long, or substring
		// throws. The upload runs only after the delete returns 0.
		String []photo = (String[])params;
		int errorCode = ResourceUploader.deletePhoto(photo[0].substring("http://file.example".length()));
		if (errorCode != 0) {
			setResult(errorCode);
		} else {		
			errorCode = ResourceUploader.uploadPhoto(photo[1].substring(7));
			setResult(errorCode);
		}
	}
}
