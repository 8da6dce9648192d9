package com.alravan.jy.cropimage;

import android.app.Activity;
import android.view.View;

/**
 * Discard: leaves the crop screen with nothing cropped.
 */
final class DiscardClickListener implements View.OnClickListener {
	private final CropImage image;

	DiscardClickListener(CropImage image) {
		this.image = image;
	}

	@Override
	public final void onClick(View v) {
		image.setResult(Activity.RESULT_CANCELED);
		image.finish();
	}
}
