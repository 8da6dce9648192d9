/*
 * A screen for writing a status post, either plain text or one picture with optional text. The
 * sendIdKey extra picks the mode in onCreate: 1 is text, 2 starts the camera, 3 opens the gallery,
 * 4 is picture mode with nothing launched, and any other value keeps text mode. Picked and
 * captured pictures return through onActivityResult; a camera shot first goes through
 * StatuSendViewActivity, which answers as request 10. The path of the picture on show is stored as
 * picView's tag, and the send button reads it from there.
 */
package com.alravan.jy.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.http.StatuUtils;
import com.alravan.jy.json.statu.TextStatu;
import com.alravan.jy.ui.fragment.AddImageDialogFragment;
import com.alravan.util.AppUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class StatuSendActivity extends SherlockFragmentActivity  implements View.OnClickListener,TextWatcher {

	public static String sendIdKey = "send_id";

	private StatuUtils statuUtils;

	private View picAndVoiceLayout;

	private EditText textInput;

	private TextView reminderView;

	private ImageView picView;

	private ActionBar actionBar;

	private TextView titleView;

	/**
	 * Computed once when the class loads; new camera image files are created in this folder.
	 */
	private static final File cameraDir = new File(Environment.getExternalStorageDirectory()+"/DCIM/Camera");

	/**
	 * Decides what the send button posts: text only, or JSON text plus the tagged picture.
	 */
	private boolean textMode;

	/**
	 * The camera's target file, set before the camera starts, so request 1 can check its length.
	 */
	private String photoPath;

	/**
	 * The compressed or rotated file currently chosen for upload.
	 */
	private String picPath;

	public StatuSendActivity()
	{
		this.statuUtils = StatuUtils.getInstance();
		this.textMode=true;
	}

	/**
	 * When no bitmap is given, the bounds are decoded first, and the sample size is the shorter
	 * side divided by picView's measured height. For example, a 3000x2000 file shown in a
	 * 200-pixel view gives 2000/200 = 10. BitmapFactory treats a sample size below 1 as 1.
	 */
	private void showPic(String picPath,Bitmap pic)
	{
		this.showPicViews();
		this.picView.setTag(picPath);
		
		if(pic==null)
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			Bitmap bm = BitmapFactory.decodeFile(picPath,opts);
			int k = opts.outHeight>opts.outWidth?opts.outWidth:opts.outHeight;
			
			opts.inSampleSize = k/picView.getMeasuredHeight();
			
			opts.inJustDecodeBounds = false;
			 bm = BitmapFactory.decodeFile(picPath,opts);
			this.picView.setImageBitmap(bm);
		}
		else
		{
			this.picView.setImageBitmap(pic);
		}
	}
	
	

	  /**
	   * Shows an info message and returns false when external storage is not mounted, so no picker
	   * or camera is started.
	   */
	  private boolean isSdcardAvailable() {
	        if (!AppUtils.isExternalStorageMounted()) {
	            Crouton.makeText(this, getString(R.string.sdcard_not_avaliable),  Style.INFO).show();
	            return false;
	        } else {
	            return true;
	        }
	    }
	public void afterTextChanged(Editable arg0) {


	}
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}
	/**
	 * Returns null instead of an empty string; callers test the result with TextUtils.isEmpty.
	 */
	private String getInputText()
	{
		return TextUtils.isEmpty(textInput.getText().toString())?null:textInput.getText().toString();
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		String picPath;
		// Every request code returns with a null intent or an empty file when the user backs out,
		// and in that case the screen closes because there is nothing to send. resultCode is not
		// checked.
		switch(requestCode)
		{
			case 0:
				if(data==null)
				{
					this.finish();
					return;
				}
				picPath = AppUtils.getPathFromUri(this, data);
				this.showPic(AppUtils.compressImageForUpload(picPath).text,null);
				break;
			case 1:
				// A camera file of length 0, or one that does not exist, means no photo was taken.
				if(new File(this.photoPath).length()==0)
				{
					this.finish();
					return;
				}
				// compressImageForUpload returns the new file's path in its text field; that path,
				// not the raw camera file, is shown and previewed.
				this.picPath = AppUtils.compressImageForUpload(this.photoPath).text;
				this.showPic(this.picPath,null);
				// the preview (turned upright by its EXIF) answers in case 10
				this.startActivityForResult(new Intent(this, StatuSendViewActivity.class).putExtra("photoPath", this.picPath), 10);
				break;
			case 10:
				if(data==null)
				{
					this.finish();
					return;
				}
				// StatuSendViewActivity returns its photoPath extra on save and no data on cancel;
				// a null data is handled above.
				picPath = data.getStringExtra("photoPath");
				this.picPath = picPath;
				this.showPic(picPath,null);
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View paramView)
	{
		switch(paramView.getId())
		{
			case R.id.statu_send_top_back:
				this.finish();
				break;
			case R.id.statu_send_top_send:
				if(this.textMode)
				{
					TextStatu textStatu = new TextStatu();
					textStatu.content =getInputText();
					textStatu.lat = App.lastLocation.getLatitude();
					textStatu.lon = App.lastLocation.getLongitude();
					// Empty text stops the send with an alert before any request is made.
					if(TextUtils.isEmpty(textStatu.content))
					{
						Crouton.makeText(this, "输入的字符为空", Style.ALERT).show();
						break;
					}
					this.statuUtils.requestAsyn(1, textStatu, new StatuSendSuccessListener(this));

				}
				else
				{
					String content =null;
					if(TextUtils.isEmpty(this.getInputText()))
					{
						// Picture mode always sends some text, and an empty input falls back to
						// this caption.
						content = "发布了一张照片";
					}
					else{
						content = this.getInputText();
					}
					
					// The content goes up as a one-field JSON string, paired with the file path in
					// the arrays given to uploadMultiStatu.
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("content", content);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String json = jsonObj.toString();
					
						// The picture path is the tag set in showPic; without a shown picture
						// nothing is sent.
						if(this.picView.getTag()==null)
						{
							Crouton.makeText(this, "请先选择一张照片", Style.ALERT).show();
							break;
						}
						this.statuUtils.uploadMultiStatu(new String[]{json},new String[]{this.picView.getTag().toString()}, new StatuSendResultListener(this));
				}
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		// Installed before super.onCreate, so exceptions thrown during the rest of setup reach
		// App.defaultExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(App.defaultExceptionHandler);
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.statu_send_pic);
		int id = this.getIntent().getIntExtra(sendIdKey, 0);
		switch(id)
		{
			case 1:
				this.textMode=true;
				break;
			case 3:
				this.textMode=false;
				if (isSdcardAvailable()) {
	Intent pickIntent = AddImageDialogFragment.createGalleryIntent();
	this.startActivityForResult(pickIntent, 0);
}
				break;
			case 2:
				this.textMode=false;
				
				if (isSdcardAvailable()) {
					File f = AddImageDialogFragment.createImageFile(cameraDir, "jpg");
					this.photoPath = f.getAbsolutePath();
					//Save the file path for result
					Intent cameraIntent = AddImageDialogFragment.createCameraIntent(f);
					this.startActivityForResult(cameraIntent, 1);
				}
				
				break;
			case 4:
				this.textMode=false;
				break;

		}
		this.textInput = (EditText)this.findViewById(R.id.send_text_statu_text);
		this.reminderView = (TextView)this.findViewById(R.id.send_text_statu_text_reminder);
		// The counter starts at 140; onTextChanged then shows 140 minus the length of the text.
		this.reminderView.setText(this.getResources().getString(R.string.statu_send_text_reminder,140));
		this.picAndVoiceLayout = this.findViewById(R.id.statu_send_pic_picandvoice);
		this.textInput.addTextChangedListener(this);
		this.picView = (ImageView) this.findViewById(R.id.statu_send_pic_pic);
		// Measuring with UNSPECIFIED gives picView a measured height before the first layout, and
		// showPic divides by that height.
		int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED );
		int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED );
		this.picView.measure(w, h);

		this.actionBar=this.getSupportActionBar();
		actionBar.setDisplayOptions(16);
	}
	
	@Override
	protected void onDestroy() {
		// Removes messages still queued for this activity so that none appear after it is gone.
		Crouton.clearCroutonsForActivity(this);

		super.onDestroy();
	}

	/**
	 * The top bar is inflated and attached again on every resume, so titleView changes each time
	 * and setTitle works only after the first onResume.
	 */
	protected void onResume() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		View v = mInflater.inflate(R.layout.statu_send_topview, null);
		ActionBar.LayoutParams layout=new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		v.findViewById(R.id.statu_send_top_back).setOnClickListener(this);
		v.findViewById(R.id.statu_send_top_send).setOnClickListener(this);
		this.titleView=(TextView) v.findViewById(R.id.statu_send_top_title);
		actionBar.setCustomView(v, layout);
		if(!this.textMode)
		{
			this.showPicViews();
		}
		
		super.onResume();
	}


	private void showPicViews()
	{
		this.picAndVoiceLayout.setVisibility(View.VISIBLE);
		this.picView.setVisibility(View.VISIBLE);
	}
	/**
	 * Counts the whole text, not only the changed range. Past 140 characters every change shows
	 * the alert, and the counter goes negative: 150 characters shows -10.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

		int c = this.textInput.getText().toString().length();

		if(c > 140)
		{
			Crouton.makeText(this, this.getResources().getString(R.string.send_statu_over_limit),  Style.ALERT).show();
		}
		this.reminderView.setText(this.getResources().getString(R.string.statu_send_text_reminder,140-c));
	}

	/**
	 * Both setTitle overloads write to the custom top bar's title instead of the window title.
	 */
	public void setTitle(CharSequence paramCharSequence)
	{
		this.titleView.setText(paramCharSequence);
	}
	public void setTitle(int paramInt)
	{
		this.titleView.setText(paramInt);
	}
}
