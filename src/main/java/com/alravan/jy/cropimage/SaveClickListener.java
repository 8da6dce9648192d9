package com.alravan.jy.cropimage;

import android.view.View;

/**
 * Save: crops the highlighted area and saves or returns it.
 */
final class SaveClickListener implements View.OnClickListener {
	private final CropImage image;

	SaveClickListener(CropImage image) {
		this.image = image;
	}

	@Override
	public final void onClick(View v) {
		CropImage.cropAndSave(image);
	}
}
