package com.alravan.jy.cropimage;

/**
 * Crops the highlighted area and saves or returns it, as the Save button does.
 */
final class CropRunnable implements Runnable {
	private final CropImage image;

	CropRunnable(CropImage image) {
		this.image = image;
	}

	@Override
	public final void run() {
		CropImage.cropAndSave(image);
	}
}
