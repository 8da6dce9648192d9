package com.alravan.jy.cropimage;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;

/**
 * Background job of the crop screen: looks for a face in the picture (when face detection is on)
 * and then, on the screen's thread, makes the crop rectangle: around the first face found, else
 * centred; of the asked aspect ratio, or a circle.
 */
final class FaceDetectionRunnable implements Runnable {
	private final CropImage image;

	FaceDetectionRunnable(CropImage image) {
		this.image = image;
	}

	@Override
	public final void run() {
		final Bitmap source = image.sourceBitmap;
		final float[] face = image.faceDetection ? findFace(source) : null;
		image.handler.post(new Runnable() {
			@Override
			public void run() {
				makeHighlight(source, face);
			}
		});
	}

	/**
	 * Centre x, centre y and eye distance of the first face, in source pixels; null when none.
	 */
	private static float[] findFace(Bitmap source) {
		// the detector wants an RGB_565 bitmap of even width; a smaller copy is faster
		float scale = Math.min(1f, 256f / Math.max(source.getWidth(), source.getHeight()));
		int width = Math.max(2, Math.round(source.getWidth() * scale) & ~1);
		int height = Math.max(1, Math.round(source.getHeight() * scale));
		Bitmap small = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.RGB_565, false);
		FaceDetector.Face[] faces = new FaceDetector.Face[3];
		int count = new FaceDetector(width, height, faces.length).findFaces(small, faces);
		small.recycle();
		if (count <= 0 || faces[0] == null)
			return null;
		PointF mid = new PointF();
		faces[0].getMidPoint(mid);
		float back = (float) source.getWidth() / width;
		return new float[] { mid.x * back, mid.y * back, faces[0].eyesDistance() * back };
	}

	private void makeHighlight(Bitmap source, float[] face) {
		if (image.isFinishing() || source == null)
			return;
		int width = source.getWidth();
		int height = source.getHeight();
		Rect imageRect = new Rect(0, 0, width, height);

		float cropWidth = Math.min(width, height) * 4 / 5f;
		float cropHeight = cropWidth;
		boolean fixedAspect = image.aspectX != 0 && image.aspectY != 0;
		if (face != null) {
			cropWidth = Math.min(Math.min(width, height), Math.max(face[2] * 4f, cropWidth / 2f));
			cropHeight = cropWidth;
		}
		if (fixedAspect) {
			if (image.aspectX > image.aspectY)
				cropHeight = cropWidth * image.aspectY / image.aspectX;
			else
				cropWidth = cropHeight * image.aspectX / image.aspectY;
		}
		float centerX = face != null ? face[0] : width / 2f;
		float centerY = face != null ? face[1] : height / 2f;
		float left = Math.max(0, Math.min(width - cropWidth, centerX - cropWidth / 2f));
		float top = Math.max(0, Math.min(height - cropHeight, centerY - cropHeight / 2f));
		RectF cropRect = new RectF(left, top, left + cropWidth, top + cropHeight);

		HighlightView hv = new HighlightView(image.cropView);
		hv.setup(imageRect, cropRect, image.circleCrop, fixedAspect);
		image.cropView.add(hv);
		image.cropRect = hv;
	}
}
