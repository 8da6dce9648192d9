package com.alravan.jy.cropimage;

import android.graphics.Bitmap;

/**
 * Background job: writes the cropped bitmap out and closes the crop screen.
 */
final class SaveBitmapRunnable implements Runnable {
	private final CropImage image;
	private final Bitmap bitmap;

	SaveBitmapRunnable(CropImage image, Bitmap bitmap) {
		this.image = image;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		CropImage.saveOutput(image, bitmap);
	}
}
