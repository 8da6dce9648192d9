/*
 * Activity that lets the user crop an image. It takes the bitmap from the "data" extra or decodes
 * it from the intent's uri, rotates it upright, shows it in a CropImageView and starts a face
 * detection job on the shared handler. cropAndSave cuts out the highlighted rectangle and
 * optionally resizes it. It then either returns the result inline or passes it to a background
 * save job. onPause cancels the threads in this activity's ThreadSet through BitmapManager.
 */
package com.alravan.jy.cropimage;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alravan.jy.R;
import com.alravan.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.HashMap;

public class CropImage extends MonitoredActivity {

	Runnable cropRunnable;
    boolean circleCrop;
	/**
	 * Created in the constructor and passed to each background job started from this activity.
	 */
	final Handler handler;
	// Output image
	int outputX;
	int outputY;
	// Aspect ratio
	boolean fixedAspect;
	/**
	 * circleCrop sets 1:1 first, and explicit aspectX or aspectY extras then override it.
	 */
	int aspectX;
	int aspectY;
    // Output format
	Bitmap.CompressFormat outputFormat;
	Uri outputUri;
	CropImageView cropView;
	// Decode
	SourceInfo sourceInfo;
	Bitmap sourceBitmap;
	ContentResolver contentResolver;
	// Scale
	boolean scale;
	boolean scaleUpIfNeeded;
	// Crop
	HighlightView cropRect;
	/**
	 * Set at the start of cropAndSave so that a second call returns at once.
	 */
	boolean cropping;
	// Thread
	private final ThreadSet threads;
	boolean faceDetection;

	static {
		new HashMap<>();
	}

	/**
	 * Defaults used when the intent supplies no extras.
	 */
	public CropImage() {
		outputFormat = Bitmap.CompressFormat.PNG;
		outputUri = null;
		faceDetection = true;
        circleCrop = false;
		handler = new Handler();
		scaleUpIfNeeded = true;
        threads = new ThreadSet();
		cropRunnable = new CropRunnable(this);
	}

	// Writes the cropped bitmap either to the requested output uri or next to the source image
	static void saveOutput(CropImage image, Bitmap bitmap) {
		// With an explicit output uri, the bitmap is written there and the result action is the
		// uri string.
		if (image.outputUri != null) {
			OutputStream stream = null;
			try {
				stream = image.contentResolver.openOutputStream(image.outputUri);
				if (stream != null) {
					// Quality 75. An IOException is only logged, and the stream is closed in the
					// finally block either way.
					bitmap.compress(image.outputFormat, 75, stream);
				}
			} catch (IOException e) {
				Log.e("CropImage", "Cannot open file: " + image.outputUri, e);
			} finally {
				HighlightView.closeSilently(stream);
			}
			Bundle bundle = new Bundle();
			bundle.putString("rect", image.cropRect.getCropRect().toString());
			image.setResult(RESULT_OK, new Intent(image.outputUri.toString()).putExtras(bundle));
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("rect", image.cropRect.getCropRect().toString());
			// This branch needs sourceInfo, which onCreate fills only for content uris. Without
			// it, no result is set, but the activity still finishes.
			if (image.sourceInfo != null) {
				File file = new File(image.sourceInfo.path);
				File directory = new File(file.getParent());
				int index = 0;
				String name = file.getName();
				// The source file name must contain a dot; otherwise lastIndexOf gives -1 and
				// substring throws.
				String baseName = name.substring(0, name.lastIndexOf("."));
				String candidate;
				// Find the first free "<name>-<n>.jpg" in the source directory
				do {
					// For "photo.png" where "photo-1.jpg" already exists, the loop stops at index
					// 2 with "photo-2.jpg".
					index++;
					candidate = directory.toString() + "/" + baseName + "-" + index + ".jpg";
				} while (new File(candidate).exists());
				SourceInfo info = image.sourceInfo;
				String title = baseName + "-" + index;
				String fileName = title + ".jpg";
				int[] out = new int[1];
				Double latitude = null;
				Double longitude = null;
				if (info.hasLatLong()) {
					latitude = new Double(info.latitude);
					longitude = new Double(info.longitude);
				}
				Uri uri = ImageManager.addImage(image.contentResolver, title, info.dateTaken, info.dateModified,
						latitude, longitude, directory.toString(), fileName, bitmap, null, out);
				// If addImage gives no uri, the result carries a null action and no "rect" extra.
				if (uri != null) {
					image.setResult(RESULT_OK, new Intent().setAction(uri.toString()).putExtras(bundle));
				} else {
					image.setResult(RESULT_OK, new Intent().setAction(null));
				}
			}
		}
		// Recycling comes after every use of the bitmap, including compress and addImage. Moving
		// it earlier would hand them a recycled bitmap.
		bitmap.recycle();
		image.finish();
	}

	// Cuts the highlighted area out of the source bitmap, scales it and returns or saves it
	static void cropAndSave(CropImage image) {
		// Returns if a crop is already running or no highlight exists yet.
		if (image.cropping || image.cropRect == null) {
			return;
		}
		image.cropping = true;
		Rect rect = image.cropRect.getCropRect();
		int width = rect.width();
		int height = rect.height();
		// Circle crops need ARGB_8888 so the cleared corners can be transparent; RGB_565 has no
		// alpha.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				image.circleCrop ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		Rect dstRect = new Rect(0, 0, width, height);
		canvas.drawBitmap(image.sourceBitmap, rect, dstRect, null);
		if (image.circleCrop) {
			// Clear everything outside the circle
			Canvas circleCanvas = new Canvas(bitmap);
			Path path = new Path();
			// The radius is half the width, so with the 1:1 aspect that circleCrop sets, the
			// circle touches all four edges.
			path.addCircle(width / 2.0F, height / 2.0F, width / 2.0F, Path.Direction.CW);
			circleCanvas.clipPath(path, Region.Op.DIFFERENCE);
			circleCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		}
		// Resizing happens only when both outputX and outputY are non-zero.
		if (image.outputX != 0 && image.outputY != 0) {
			if (image.scale) {
				Matrix matrix = new Matrix();
				int outputX = image.outputX;
				int outputY = image.outputY;
				boolean scaleUp = image.scaleUpIfNeeded;
				int deltaX = bitmap.getWidth() - outputX;
				int deltaY = bitmap.getHeight() - outputY;
				Bitmap scaled;
				// Example: output 200x200, crop 150x300. deltaX is -50 and deltaY is 100, so src
				// is (0,50,150,250) and dst is (25,0,175,200). The 150x200 middle is centred
				// unscaled.
				if (!scaleUp && (deltaX < 0 || deltaY < 0)) {
					// Too small and no upscaling: center it on an output sized bitmap
					scaled = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.ARGB_8888);
					Canvas scaledCanvas = new Canvas(scaled);
					int left = Math.max(0, deltaX / 2);
					int top = Math.max(0, deltaY / 2);
					Rect src = new Rect(left, top, Math.min(outputX, bitmap.getWidth()) + left,
							Math.min(outputY, bitmap.getHeight()) + top);
					int offsetX = (outputX - src.width()) / 2;
					int offsetY = (outputY - src.height()) / 2;
					scaledCanvas.drawBitmap(bitmap, src, new Rect(offsetX, offsetY, outputX - offsetX, outputY - offsetY), null);
				} else {
					float bitmapWidth = bitmap.getWidth();
					float bitmapHeight = bitmap.getHeight();
					// If the crop is wider than the output ratio, it is scaled to the output
					// height and the excess width is trimmed at 732. Example: 400x200 to 100x100
					// uses factor 0.5, giving 200x100, then takes x from 50 to 150.
					if (bitmapWidth / bitmapHeight > (float) outputX / outputY) {
						float factor = outputY / bitmapHeight;
						// Factors from 0.9 to 1.0 inclusive skip scaling, and the slightly larger
						// bitmap is just trimmed.
						if (!(factor < 0.9F) && !(factor > 1.0F)) {
							matrix = null;
						} else {
							matrix.setScale(factor, factor);
						}
					} else {
						float factor = outputX / bitmapWidth;
						if (!(factor < 0.9F) && !(factor > 1.0F)) {
							matrix = null;
						} else {
							matrix.setScale(factor, factor);
						}
					}
					Bitmap transformed;
					if (matrix != null) {
						transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
								true);
					} else {
						transformed = bitmap;
					}
					int extraX = Math.max(0, transformed.getWidth() - outputX);
					int extraY = Math.max(0, transformed.getHeight() - outputY);
					// The offsets centre the trim, with half the excess removed from each side.
					scaled = Bitmap.createBitmap(transformed, extraX / 2, extraY / 2, outputX, outputY);
					if (transformed != bitmap) {
						transformed.recycle();
					}
				}
				// createBitmap can return its source unchanged, so the old bitmap is recycled only
				// when a new one was made.
				if (bitmap != scaled) {
					bitmap.recycle();
					bitmap = scaled;
				} else {
					bitmap = scaled;
				}
			} else {
				// Without scaling, the crop is centre-trimmed or centre-padded. Example: a 300x200
				// crop to 100x100 insets src to (100,50,200,150). A 50x50 crop to 100x100 insets
				// dst to (25,25,75,75).
				Bitmap resized = Bitmap.createBitmap(image.outputX, image.outputY,
						image.circleCrop ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
				Canvas resizedCanvas = new Canvas(resized);
				Rect src = new Rect(0, 0, width, height);
				Rect dst = new Rect(0, 0, image.outputX, image.outputY);
				int dx = (src.width() - dst.width()) / 2;
				int dy = (src.height() - dst.height()) / 2;
				src.inset(Math.max(0, dx), Math.max(0, dy));
				dst.inset(Math.max(0, -dx), Math.max(0, -dy));
				resizedCanvas.drawBitmap(bitmap, src, dst, null);
				bitmap.recycle();
				bitmap = resized;
			}
		}
		Bundle extras = image.getIntent().getExtras();
		// An incoming "data" extra or "return-data" true sends the bitmap back in the result
		// intent and skips saving.
		if (extras != null && (extras.getParcelable("data") != null || extras.getBoolean("return-data"))) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("data", bitmap);
			image.setResult(RESULT_OK, new Intent().setAction("inline-data").putExtras(bundle));
			image.finish();
		} else {
			// Otherwise, the save runs as a background job that shows the saving_image message.
			SaveBitmapRunnable saveRunnable = new SaveBitmapRunnable(image, bitmap);
			HighlightView.startBackgroundJob(image, null, image.getResources().getString(R.string.saving_image),
					saveRunnable, image.handler);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		contentResolver = getContentResolver();
		setContentView(R.layout.cropimage);
		cropView = (CropImageView) findViewById(R.id.image);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
            // Any non-null "circleCrop" string turns it on.
            if (extras.getString("circleCrop") != null) {
                circleCrop = true;
                aspectX = 1;
                aspectY = 1;
            }
            // The output format is read only when an output uri exists.
            outputUri = (Uri) extras.getParcelable("output");
            if (outputUri!=null) {
                String kcd = extras.getString("outputFormat");
                if (kcd!=null) outputFormat = Bitmap.CompressFormat.valueOf(kcd);
            }
			sourceBitmap = (Bitmap) extras.getParcelable("data");
			aspectX = extras.getInt("aspectX", aspectX);
			aspectY = extras.getInt("aspectY", aspectY);
			// Missing extras give 0, which means no resize.
			outputX = extras.getInt("outputX");
			outputY = extras.getInt("outputY");
			scale = extras.getBoolean("scale", true);
			scaleUpIfNeeded = extras.getBoolean("scaleUpIfNeeded", true);
			// Face detection stays on unless "noFaceDetection" is present and true.
			faceDetection = !extras.containsKey("noFaceDetection") || !extras.getBoolean("noFaceDetection");
		}

		// With no inline bitmap, the image is decoded from the intent's data uri. Only a content
		// uri gets sourceInfo.
		if (sourceBitmap == null) {
			Uri uri_out = intent.getData();
			String scheme = uri_out.getScheme();
			if(scheme.equals("content")){
				sourceInfo = BitmapLoader.querySourceInfo(this, uri_out, 0);
			}
			int angle = 0;
			try {
                // The angle comes from sourceInfo for content uris and from EXIF for file uris;
                // other schemes keep 0. Caught exceptions leave sourceBitmap null, which leads to
                // the failure path below.
                if (sourceInfo!=null){
	                sourceBitmap=BitmapLoader.decodeBitmap(this, sourceInfo.uriString, 1024, 1024, 0L, null);
	                angle=(int) sourceInfo.orientation;
                }else{
	                sourceBitmap=BitmapLoader.decodeBitmap(this, uri_out.toString(), 1024, 1024, 0L, null);
	                if (scheme.equals("file")) {
	                    ExifInterface exif=new ExifInterface(uri_out.getPath());
	                    angle=(int) AppUtils.exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
	                }
	            }
			} catch (IOException ignored) {
			} catch (URISyntaxException e) {
			}
	        // Rotation happens only when an orientation was found.
	        if ((sourceBitmap!=null)&&(angle!=0f)) {
	            sourceBitmap=HighlightView.rotateBitmap(sourceBitmap, angle);
	        }
		}

		// On failure, the activity shows a toast and finishes before wiring any buttons.
		if(sourceBitmap==null){
			Toast.makeText(getApplicationContext(), R.string.not_bitmap, Toast.LENGTH_LONG).show();
			Log.e("CropImage", "Cannot load bitmap, exiting.");
			finish();
			return;
		}else{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Discard Click Listener
			findViewById(R.id.discard).setOnClickListener(new DiscardClickListener(this));

			// Save Click Listener
			findViewById(R.id.save).setOnClickListener(new SaveClickListener(this));

			// Post run face detection;
			if (!isFinishing()) {
				// The bitmap goes onto the view before face detection starts, so the job has an
				// image to work on.
				cropView.setBitmap(sourceBitmap,true);
				HighlightView.startBackgroundJob(this,null,
						getResources().getString(R.string.running_face_detection),
						(new FaceDetectionRunnable(this)),handler);

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels every thread registered in this activity's ThreadSet so its background work
		// stops once the activity leaves the foreground.
		BitmapManager.getInstance().cancelAll(threads);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
}
