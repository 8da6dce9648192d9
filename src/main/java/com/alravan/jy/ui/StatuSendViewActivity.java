/*
 * A preview screen for a new photo whose file path arrives in the photoPath extra. onResume
 * decodes the file and reads its EXIF orientation; when the picture needs turning it rotates the
 * bitmap, overwrites the file with the upright JPEG and then shows it. Save returns result code 10
 * with the path, and cancel returns 10 with no data, which StatuSendActivity treats as a cancel.
 * The voice button only swaps its background while it is pressed.
 */
package com.alravan.jy.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravan.jy.R;
import com.alravan.jy.cropimage.HighlightView;
import com.alravan.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public class StatuSendViewActivity  extends Activity implements View.OnClickListener,View.OnTouchListener {

	private ImageView picView;

	private TextView saveView;

	private TextView cancelView;

	private Intent intent;

	private ImageView voiceView;

	ReentrantLock lock = new ReentrantLock();

	Handler handler = new Handler();
	Handler statuSendHandler= new StatuSendHandler(this);


	public StatuSendViewActivity()
	{
	}

	// Send results of StatuSendHandler (what 6); nothing sends them on this screen.
	void handleSendResult(Integer result)
	{
	}

	private Bitmap bitmap;

	private String photoPath = null;
	public void onClick(View paramView)
	{
		switch(paramView.getId())
		{
		case R.id.statu_send_view_bottom_save:
			
			// this.intent is the launching intent, so the result also carries every other extra it
			// came with.
			this.intent.putExtra("photoPath", this.intent.getStringExtra("photoPath"));
			setResult(10,this.intent);
			this.finish();
			break;
		case R.id.statu_send_view_bottom_cancel:
			
			// No data tells the caller that nothing was chosen, and it closes too.
			setResult(10,null);
			this.finish();
			break;
		}


	}

	protected void onCreate(Bundle savedInstanceState)
	{
		// Must be called before setContentView, because window features cannot be requested after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.statu_send_view);
		this.intent = this.getIntent();
		this.picView = (ImageView)this.findViewById(R.id.statu_send_view_pic);
		this.saveView = (TextView) this.findViewById(R.id.statu_send_view_bottom_save);
		this.cancelView = (TextView) this.findViewById(R.id.statu_send_view_bottom_cancel);
		this.voiceView = (ImageView) this.findViewById(R.id.statu_send_view_bottom_voice);

		this.saveView.setOnClickListener(this);
		this.cancelView.setOnClickListener(this);
		this.voiceView.setOnTouchListener(this);
	}
	

	@Override
	protected void onDestroy() {
		// bitmap is assigned in onResume and stays null if onResume never ran or decoding failed.
		if (this.bitmap != null) {
			this.bitmap.recycle();
		}
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume()
	{
		// This runs on every resume. After a rotation the file has been rewritten by
		// Bitmap.compress, which writes no EXIF orientation, so a later resume reads the default
		// orientation and does not rotate again.
		bitmap = BitmapFactory.decodeFile(this.intent.getStringExtra("photoPath"));
		ExifInterface exifReader;
		int degree = 0;
		
		try {
			exifReader = new ExifInterface(this.intent.getStringExtra("photoPath"));
		
		int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		// A failed EXIF read falls back to 0 degrees, and the photo is shown as it was decoded.
		degree = (int) AppUtils.exifToDegrees(orientation);
		} catch (IOException e) {
			e.printStackTrace();
			degree = 0;
		}
		// rotate by the EXIF orientation and write the result back to the file
		if(degree!=0)
		{
			bitmap = HighlightView.rotateBitmap(bitmap, degree);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(new File(intent.getStringExtra("photoPath")));
				// Written at the highest JPEG quality, over the same path that is returned on
				// save.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				AppUtils.closeStreams(null, out, false, true);
			}
		}
		
		picView.setImageBitmap(bitmap);
		super.onResume();
	}
	/**
	 * Returning true consumes every touch on the voice button, so it never gets click events; only
	 * press and release change its background.
	 */
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
	{
		switch(paramMotionEvent.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				this.voiceView.setBackgroundResource(R.drawable.dt_btn_recording);
				break;
			case MotionEvent.ACTION_UP:
				this.voiceView.setBackgroundResource(R.drawable.dt_btn_record);
				break;
		}
		return true;
	}


}
