/*
 * Shows the user's three verification tiers, photo slots and profile-completion counters, and
 * sends taps to the matching screens or tasks. onFinishInflate looks up every child view, and
 * bindUser and onClick need those views, so both must come after inflation. bindUser works out a
 * state for the first tier's button from the user's completion checks and feeds a derived state
 * for the vipItem1 row into applyMarkStatus. Tapping a photo slot records it in pendingPhotoView
 * and opens an image dialog. uploadPhoto later reads that slot's URL tag, or the preference values
 * written by onSaveInstanceState if the reference was lost, to choose between a new upload and a
 * replacement.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.json.CoinConfig;
import com.alravan.jy.json.User;
import com.alravan.jy.task.ImageUploadTask;
import com.alravan.jy.task.UpdateCheckTask;
import com.alravan.jy.ui.FilterActivity;
import com.alravan.jy.ui.V1Activity;
import com.alravan.jy.ui.Verification2;
import com.alravan.jy.ui.Verification3;
import com.alravan.jy.ui.fragment.AddImageDialogFragment;
import com.alravan.jy.ui.fragment.MyselfFragment;
import com.alravan.util.AppUtils;
import com.alravan.util.DebugLog;
import com.alravan.util.ImageLoaderManager;
import com.alravan.util.ResultCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class MyselfVipView extends LinearLayout implements OnClickListener, ResultCallback {
	
	private MyselfFragment fragment;
	private SherlockFragmentActivity activity;
	private Refreshable listener;
	private Button mark1Button;
	private ImageView photoImage1;
	private ImageView photoImage2;
	private ImageView photoImage3;
	private View photoItem1;
	private View photoItem2;
	private View photoItem3;
	private View photoItem4;
	private TextView photoDisplay1;
	private TextView photoDisplay2;
	private TextView photoDisplay3;
	/**
	 * Id of the photo slot last tapped; after recreation it is read back from the "last_id"
	 * preference and used as the key for that slot's saved URL.
	 */
	private int photoId;
	/**
	 * Null after the view is recreated, which sends uploadPhoto to the preference fallback.
	 */
	private View pendingPhotoView;//当前正在上传照片的view
	private View vipItem1;
	private View vipItem2;
	private View vipItem3;
	private View vipItem4;
	private View vipItem1More;
	private View vipItem2More;
	private View vipV1VerifyDone;
	private View vipItem1VerifyDone;
	private TextView vipV1SubText;
	private TextView vipItem1Title;
	private TextView vipItem2Title;
	private TextView vipItem1SubText;
	private TextView vipItem2SubText;
	private ImageView vipItem1Image;
	private ImageView vipItem2Image;
	private View vipItem2VerifyDone;
	private TextView vipItem2VerifyText;
	private ImageView vipItem2VerifyImage;
	
	/**
	 * Set by showPhotos from whether each prefixed URL is valid; they decide whether the hint text
	 * and placeholder background show.
	 */
	private boolean hasPhoto1;
	private boolean hasPhoto2;
	private boolean hasPhoto3;
	private User user;
	
	private TextView addedInfoDisplay3;
	private TextView addedInfoDisplay4;
	private TextView addedInfoCount3;
	private TextView addedInfoTotal3;
	private TextView addedInfoCount4;
	private TextView addedInfoTotal4;
	
	private ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();
	
	/**
	 * Only the XML constructor exists, so the view is built by layout inflation and wired in
	 * onFinishInflate.
	 */
	public MyselfVipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 创建一个V1Activity intent, 包含用户信息和类型
	 * 
	 * @param type
	 *            V1Activity的类型
	 */
	private Intent buildV1Intent(int type) {
		// Used by the photoItem4 tap with type 1 and the vipItem3 tap with type 2; it carries
		// whatever user was last bound.
		Intent intent = new Intent(activity, V1Activity.class);
		intent.putExtra("extar_data_user", user);
		intent.putExtra("type", type);
		return intent;
	}
	
	public final void setActivity(SherlockFragmentActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Stores u for later taps and intents, then recomputes the tier rows, photo slots, counters
	 * and coin texts from it.
	 */
	public final void bindUser(User u) {
		user = u;
		// A null status is read as 0, the unsubmitted case.
		int mark1Status = (u.v1_status == null ? 0 : u.v1_status);//0:未审核 1审核中 2审核通过 3审核失败
		int mark2Status = (u.v2_status == null ? 0 : u.v2_status);
		int mark3Status = (u.v3_status == null ? 0 : u.v3_status);
		MarkStatus reqStatus, markStatus;
		
		
		// Once tier one is approved, the completeness checks below are skipped.
		if (mark1Status == 2) {//v1已认证
			reqStatus = MarkStatus.MARK;
		} else {
			//真正的校验证件信息与思维练习是否已填写完成.
			boolean requisiteDone = (u.getRequisiteInfoCount() == 9);
			// A null qualification counts as incomplete rather than failing.
			boolean qualificationDone = (u.qualification != null) && (u.qualification.getCount() == 8);
			
			//真正的校验基础信息是否完整.
			boolean v1infoDone = requisiteDone && qualificationDone;
			//电台:
			boolean v1audioDone = !TextUtils.isEmpty(u.audio2);
			//照片:
			boolean v1photoDone = u.photos != null && u.photos.length >= 3;
			
			// All four checks must pass; for example, 9/9 requisite fields and 8/8 qualification
			// answers with audio but only 2 photos still gives DISABLE.
			boolean v1Done = v1infoDone && v1photoDone && v1audioDone;
			if (v1Done) {
				reqStatus = MarkStatus.ENABLE;
			} else {
				reqStatus = MarkStatus.DISABLE;
			}
		}
		// ENABLE shows only the activation button, DISABLE hides both the button and the done
		// badge, and MARK shows only the done badge.
		switch (reqStatus) {
		case ENABLE:
			vipV1VerifyDone.setVisibility(View.GONE);
			mark1Button.setVisibility(View.VISIBLE);
			break;
			
		case DISABLE:
			vipV1VerifyDone.setVisibility(View.GONE);
			mark1Button.setVisibility(View.GONE);
			break;
			
		case MARK:
			vipV1VerifyDone.setVisibility(View.VISIBLE);
			mark1Button.setVisibility(View.GONE);
			break;
		}
		
		{//可否可验证2
			// Statuses 1 and 2 count as submitted; 0 and 3 fall back to tier one's state, so
			// status 3 with tier one approved gives ENABLE.
			boolean v2Marked = (mark2Status != 0 && mark2Status != 3);//v2已提交且未失败
			
			if (v2Marked) {
				markStatus = MarkStatus.MARK;
			} else if (reqStatus == MarkStatus.MARK) {
				markStatus = MarkStatus.ENABLE;
			} else {
				markStatus = MarkStatus.DISABLE;
			}
		}
		
		// This drives only the vipItem1 row; vipItem2 is styled directly below.
		applyMarkStatus(markStatus);
		
		// Approval shows the done badge and removes the tap listener, whatever the second tier's
		// state.
		if (mark3Status == 2) {//id验证通过
			vipItem2Title.setTextColor(Color.parseColor("#2492CA"));
			vipItem2.setOnClickListener(null);
			vipItem2VerifyDone.setVisibility(View.VISIBLE);
			vipItem2Image.setImageResource(R.drawable.item_sea);
			vipItem2More.setVisibility(View.GONE);
			vipItem2.setOnClickListener(null);
		} else {
			// The row is highlighted only when the second tier is submitted; otherwise it keeps
			// the icon set in onFinishInflate.
			if (markStatus == MarkStatus.MARK) {
				vipItem2Title.setTextColor(Color.parseColor("#2492CA"));
				vipItem2Image.setImageResource(R.drawable.item_sea);
				vipItem2.setOnClickListener(this);
				vipItem2More.setVisibility(View.VISIBLE);
			}
			// Pending review hides the badge image and the arrow, shows the pending text and
			// blocks taps.
			if (mark3Status == 1) {//等待审核
				vipItem2VerifyDone.setVisibility(View.VISIBLE);
				vipItem2VerifyImage.setVisibility(View.GONE);
				vipItem2More.setVisibility(View.GONE);
				vipItem2VerifyText.setText("审核中");
				vipItem2VerifyText.setTextColor(Color.parseColor("#DD9F36"));
				vipItem2.setOnClickListener(null);
				vipItem2Image.setImageResource(R.drawable.item_sea);
				vipItem2Image.setImageResource(R.drawable.item_sea);
			} else if (mark3Status == 3) {//id验证失败允许再做一次
				vipItem2VerifyDone.setVisibility(View.VISIBLE);
				vipItem2VerifyImage.setImageResource(R.drawable.icon_fail_myself);
				vipItem2VerifyText.setText("认证失败");
				vipItem2VerifyText.setTextColor(Color.parseColor("#CD3B46"));
				vipItem2.setOnClickListener(this);
				vipItem2More.setVisibility(View.VISIBLE);
			} else if (mark3Status == 0) {
				// The row stays tappable, and onClick then checks isV2 before opening
				// Verification3.
				vipItem2.setOnClickListener(this);
			}
		}
		
		// Sets the hasPhoto flags and the slot tags that uploadPhoto and onSaveInstanceState read
		// later.
		showPhotos(u.photos);
		
		//信息补充条目
		int requiteInfoCount = u.getRequisiteInfoCount();
		// Shown as, for example, "7" beside "/9"; the 9 matches the requisite check above.
		addedInfoCount3.setText(requiteInfoCount + "");
		addedInfoTotal3.setText("/9");
		
		//思维练习条目
		if (u.qualification != null) {
			showQualificationCount(u.qualification.getCount());
		} else {
			showQualificationCount(0);
		}
		
		//色币带来的变动
		CoinConfig config = App.getInstance().coinConfig;
		
		// The defaults 10, 15 and 20 apply when there is no config or when a single field is null.
		int v1CoinCount = 10;
		int v2CoinCount = 15;
		int v3CoinCount = 20;
		if (config != null) {
			v1CoinCount = config.v1 == null ? 10 : config.v1;
			v2CoinCount = config.v2 == null ? 15 : config.v2;
			v3CoinCount = config.v3 == null ? 20 : config.v3;
		}
		
		//v1 子标题
		String subText = getResources().getString(R.string.vip_v1_display, v1CoinCount);
		vipV1SubText.setText(subText);
		
		//v2 手机验证
		subText = getResources().getString(R.string.vip_v2_display, v2CoinCount);
		vipItem1SubText.setText(subText);
		
		//v3 id验证
		subText = getResources().getString(R.string.v1_page_3_id_verify_display).replace("#1", v3CoinCount + "");
		// This string uses a "#1" placeholder filled by text replacement, unlike the two format
		// arguments above; onFinishInflate fills it with 100 until this runs.
		vipItem2SubText.setText(subText);
	}
	
	public final void setFragment(MyselfFragment fragment) {
		this.fragment = fragment;
	}
	
	public final void setListener(Refreshable listener) {
		this.listener = listener;
	}
	
	/**
	 * Receives the result of the UpdateCheckTask started from mark1Button; type is ignored and
	 * data is cast and unboxed as a Boolean.
	 */
	@Override
	public final void onResult(int type, Object data) {
		boolean success = (Boolean)data;
		if (success) {
			//V1验证成功
			applyMarkStatus(MarkStatus.ENABLE);
			mark1Button.setVisibility(View.GONE);
			vipV1VerifyDone.setVisibility(View.VISIBLE);
			CoinConfig config = App.getInstance().coinConfig;
			// Rebuilds the activity's options menu so it can reflect the new tier.
			activity.invalidateOptionsMenu();
			if (listener != null) {
				// The refresh and the coin toast only happen when a listener is set; the amount
				// uses the same default of 10 as bindUser.
				int v1CoinCount = (config == null || config.v1 == null) ? 10 : config.v1;
				listener.refresh();
				Toast.makeText(getContext(), "获得" + v1CoinCount + "积分", Toast.LENGTH_SHORT).show();
			}
		} else {
			Crouton.makeText(activity, "激活失败", Style.ALERT).show();
		}
	}
	
	/**
	 * Styles the vipItem1 row. ENABLE and DISABLE both keep it tappable, so onClick's isV1 check
	 * is what stops an early tap; MARK removes the listener and shows the done badge.
	 */
	private void applyMarkStatus(MarkStatus markStatus) {
		switch (markStatus) {
		case ENABLE:
			vipItem1.setOnClickListener(this);
			vipItem1Image.setImageResource(R.drawable.itemv2_sea);
			vipItem1Title.setTextColor(Color.parseColor("#2492CA"));
			vipItem1More.setVisibility(View.VISIBLE);
			vipItem1VerifyDone.setVisibility(View.GONE);
			break;
		case DISABLE:
			vipItem1.setOnClickListener(this);
			vipItem1VerifyDone.setVisibility(View.GONE);
			vipItem1Title.setTextColor(Color.parseColor("#CCCCCC"));
			vipItem1More.setVisibility(View.GONE);
			break;
		case MARK:
			vipItem1.setOnClickListener(null);
			vipItem1VerifyDone.setVisibility(View.VISIBLE);
			vipItem1Image.setImageResource(R.drawable.itemv2_sea);
			vipItem1Title.setTextColor(Color.parseColor("#2492CA"));
			vipItem1More.setVisibility(View.GONE);
			break;
		}
		
	}
	
	/**
	 * Called with the local file picked in the image dialog: a slot with a URL tag is replaced
	 * through VipUpdateTask with (old URL, filename), and an empty slot is uploaded through
	 * ImageUploadTask with type 3.
	 */
	public final void uploadPhoto(String filename) {
		String urlPath;
		if (pendingPhotoView != null) {
			urlPath = (String)pendingPhotoView.getTag();
		} else {
			//被回收过,保存的状态用来恢复   有id 但是Tag全部失效
			photoId = AppUtils.getIntPref("last_id");
			urlPath = AppUtils.getStringPref(photoId+"");
			String message = "get photo id = " + photoId + " opaht = " + urlPath;
			DebugLog.trace();
			AppUtils.putIntPref("last_id", -1);
		}
		
		// A null or empty URL means the slot had no photo yet.
		if (TextUtils.isEmpty(urlPath)) {
			new ImageUploadTask(3, new VipUpdateCallback(this, (byte) 0), R.string.updateloading).execute(filename);
		} else {
			new VipUpdateTask(this).execute(urlPath, filename);
		}
	}
	
	/**
	 * Null or empty input returns early and leaves the slots and flags as they were. Only the
	 * first three entries are used. Each gets the server prefix and fills its slot only if the
	 * result passes URLUtil.isValidUrl, and the slot's tag becomes that full URL or null.
	 */
	public final void showPhotos(String... photoUrls) {
		
		if (photoUrls == null || photoUrls.length == 0) {
			return;
		}
		
		if (URLUtil.isValidUrl("http://file.example" + photoUrls[0])) {
			hasPhoto1 = true;
			imageLoader.displayImage("http://file.example" + photoUrls[0], photoImage1);
			photoItem1.setTag("http://file.example" + photoUrls[0]);
		} else {
			hasPhoto1 = false;
			photoItem1.setTag(null);
		}
		
		
		if (photoUrls.length >= 2 && URLUtil.isValidUrl("http://file.example" + photoUrls[1])) {
			hasPhoto2 = true;
			imageLoader.displayImage("http://file.example" + photoUrls[1], photoImage2);
			photoItem2.setTag("http://file.example" + photoUrls[1]);
		} else {
			hasPhoto2 = false;
			photoItem2.setTag(null);
		}
		
		
		if (photoUrls.length >= 3 && URLUtil.isValidUrl("http://file.example" + photoUrls[2])) {
			hasPhoto3 = true;
			imageLoader.displayImage("http://file.example" + photoUrls[2], photoImage3);
			photoItem3.setTag("http://file.example" + photoUrls[2]);
		} else {
			hasPhoto3 = false;
			photoItem3.setTag(null);
		}

		
		// Empty slots show the hint text and placeholder background; filled slots hide the hint.
		if (hasPhoto1) {
			photoDisplay1.setVisibility(View.GONE);
		} else {
			photoDisplay1.setVisibility(View.VISIBLE);
			photoImage1.setBackgroundResource(R.drawable.icon_pic_myself);
		}
		if (hasPhoto2) {
			photoDisplay2.setVisibility(View.GONE);
		} else {
			photoDisplay2.setVisibility(View.VISIBLE);
			photoImage2.setBackgroundResource(R.drawable.icon_pic_myself);
		}
		if (hasPhoto3) {
			photoDisplay3.setVisibility(View.GONE);
		} else {
			photoDisplay3.setVisibility(View.VISIBLE);
			photoImage3.setBackgroundResource(R.drawable.icon_pic_myself);
		}
	}

	public void onClick(View v) {
		// The three if-groups are independent, so a photo-slot tap also passes through the later
		// checks without matching any of them.
		if (v == photoItem1 || v == photoItem2 || v == photoItem3) {
			// Remembers which slot opened the dialog so that uploadPhoto can read its URL tag.
			pendingPhotoView = v;
			photoId = v.getId();
			AddImageDialogFragment newFragment = new AddImageDialogFragment(false, 0);
			// Uses fragment's manager, so setFragment must have been called before any photo tap.
			fragment.getFragmentManager().beginTransaction().
				add(newFragment, AddImageDialogFragment.getFragmentName()).commit();
		}
		
		if (v == photoItem4) {
			activity.startActivity(buildV1Intent(1));
		} else if (v == mark1Button) {
			// Activation check whose Boolean result arrives in onResult.
			new UpdateCheckTask(this).execute(1);
		} else if (v == vipItem1 && activity != null) {//手机验证
			// Tier gating happens here, since applyMarkStatus leaves the row clickable in the
			// DISABLE state.
			if (user.isV1()) {
				Intent intent = new Intent(activity, Verification2.class);
				intent.putExtra("extar_data_user", user);
				activity.startActivity(intent);
			} else {
				Toast.makeText(getContext(), "先通过v1认证吧", Toast.LENGTH_SHORT).show();
			}
		} else if (v == vipItem2 && activity != null) {//证书
			if (user.isV2()) {
				Intent intent = new Intent(activity, Verification3.class);
				activity.startActivity(intent);
			} else {
				Toast.makeText(getContext(), "先通过v2认证吧", Toast.LENGTH_SHORT).show();
			}
		}
		
		if (v == vipItem3) {
			activity.startActivity(buildV1Intent(2));
		} else if (v == vipItem4) {
			// Opens FilterActivity in edit mode 2 with the bound user.
			Intent intent = new Intent(activity, FilterActivity.class);
			intent.putExtra("edit_type", 2);
			intent.putExtra("user_self", user);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * 保存状态
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		super.onSaveInstanceState();
		// Saves only while a slot is pending: its id under "last_id" and each slot's URL tag keyed
		// by that slot's view id, so uploadPhoto can recover after recreation.
		if (pendingPhotoView != null) {
			
			AppUtils.putIntPref("last_id", pendingPhotoView.getId());
			
			String tag1 = (String) photoItem1.getTag();
			String tag2 = (String) photoItem2.getTag();
			String tag3 = (String) photoItem3.getTag();
			AppUtils.putStringPref(photoItem1.getId()+"", tag1);
			AppUtils.putStringPref(photoItem2.getId()+"", tag2);
			AppUtils.putStringPref(photoItem3.getId()+"", tag3);
			
			String message = "save photo id = "+pendingPhotoView.getId();
			DebugLog.trace();
		}
		return super.onSaveInstanceState();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Every field that bindUser and onClick use is looked up here; the three photo slots share
		// one item layout, so their children are found within each slot.
		mark1Button = (Button) findViewById(R.id.v1_page_1_mark1_btn);
		photoItem1 = findViewById(R.id.v1_page_pic_1);
		photoItem2 = findViewById(R.id.v1_page_pic_2);
		photoItem3 = findViewById(R.id.v1_page_pic_3);
		photoImage1 = (ImageView)photoItem1.findViewById(R.id.v1_page_1_item_pic);
		photoImage2 = (ImageView)photoItem2.findViewById(R.id.v1_page_1_item_pic);
		photoImage3 = (ImageView)photoItem3.findViewById(R.id.v1_page_1_item_pic);
		photoDisplay1 = (TextView)photoItem1.findViewById(R.id.v1_page_1_item_pic_display);
		photoDisplay2 = (TextView)photoItem2.findViewById(R.id.v1_page_1_item_pic_display);
		photoDisplay3 = (TextView)photoItem3.findViewById(R.id.v1_page_1_item_pic_display);
		photoItem4 = findViewById(R.id.v1_page_pic_4);

		String mark1Text = getContext().getString(R.string.v1_page_1_mark1);
		// The label string is parsed as HTML before display.
		mark1Button.setText(Html.fromHtml(mark1Text));
		vipV1VerifyDone = findViewById(R.id.myself_vip_verify_done);
		vipV1SubText = (TextView)findViewById(R.id.myselfi_vip_v1_subtext);
		vipItem1 = findViewById(R.id.myself_vip_item1);
		vipItem2 = findViewById(R.id.myself_vip_item2);
		vipItem3 = findViewById(R.id.myself_vip_item3);
		vipItem4 = findViewById(R.id.myself_vip_item4);
		vipItem1Title = (TextView)vipItem1.findViewById(R.id.vip_v_item_title);
		vipItem1SubText =  (TextView)vipItem1.findViewById(R.id.myself_vip_v_item_sub_text);
		vipItem1Image = (ImageView)vipItem1.findViewById(R.id.myself_vip_v_item_img);
		vipItem1VerifyDone = vipItem1.findViewById(R.id.myself_vip_item_verify_done);
		vipItem1More = vipItem1.findViewById(R.id.myself_vip_item_more);
		vipItem2More = vipItem2.findViewById(R.id.myself_vip_item_more);
		vipItem2Title = (TextView)vipItem2.findViewById(R.id.vip_v_item_title);
		vipItem2SubText =  (TextView)vipItem2.findViewById(R.id.myself_vip_v_item_sub_text);
		vipItem2Image = (ImageView)vipItem2.findViewById(R.id.myself_vip_v_item_img);
		vipItem2VerifyDone = vipItem2.findViewById(R.id.myself_vip_item_verify_done);
		vipItem2VerifyText = (TextView)vipItem2VerifyDone.findViewById(R.id.myself_verify_done_text);
		vipItem2VerifyImage = (ImageView)vipItem2VerifyDone.findViewById(R.id.myself_verify_done_img);
		
		
		vipItem1Title.setText(R.string.v1_page_2_phone_verify);
		vipItem1SubText.setText(R.string.v1_page_2_phone_verify_before);
		vipItem2Title.setText(R.string.v1_page_3_id_verify);
		// The "#1" placeholder shows 100 until bindUser replaces it with the configured coin
		// count.
		String weichatText = getResources().getString(R.string.v1_page_3_id_verify_display)
									.replace("#1", "100");
		vipItem2SubText.setText(weichatText);
		vipItem1Image.setImageResource(R.drawable.icon_vip_v2_myself);
		vipItem2Image.setImageResource(R.drawable.icon_vip_v3_myself);
		
		addedInfoDisplay3 = (TextView)vipItem3.findViewById(R.id.v1_page_added_info_display_1);
		addedInfoCount3 = (TextView)vipItem3.findViewById(R.id.v1_page_added_info_count);
		addedInfoTotal3 = (TextView)vipItem3.findViewById(R.id.v1_page_added_info_count_total);
		addedInfoDisplay4 = (TextView)vipItem4.findViewById(R.id.v1_page_added_info_display_1);
		addedInfoCount4 = (TextView)vipItem4.findViewById(R.id.v1_page_added_info_count);
		addedInfoTotal4 = (TextView)vipItem4.findViewById(R.id.v1_page_added_info_count_total);
		
		// vipItem1 and vipItem2 get their listeners only in bindUser, according to their status.
		mark1Button.setOnClickListener(this);
		photoItem1.setOnClickListener(this);
		photoItem2.setOnClickListener(this);
		photoItem3.setOnClickListener(this);
		photoItem4.setOnClickListener(this);
		vipItem3.setOnClickListener(this);
		vipItem4.setOnClickListener(this);
		
		addedInfoDisplay3.setText(R.string.v1_page_1_added_info);
		addedInfoDisplay4.setText(R.string.v1_page_1_claim_info);
	}
	
	private void showQualificationCount(int count) {
		// Writes, for example, "5" beside "/8" in the vipItem4 row.
		addedInfoCount4.setText(count + "");
		addedInfoTotal4.setText("/8");
	}
}
