/*
 * Shows a user's profile header: the avatar with its review overlay, the nickname and voice-clip
 * rows, and seven base-info text fields, and routes taps on them to editors. onFinishInflate binds
 * every child view and click listener, so it must run before showUserInfo, which caches the User
 * and fills each view from it. The host must call setFragment before taps or upload results
 * arrive, because dialogs, activities and alerts are started through that fragment. An avatar
 * change goes from uploadAvatar to an ImageUploadTask and back to onResult, which shows the local
 * file and moves the overlay to status 1, or shows an error Crouton.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.data.LabelItem;
import com.alravan.jy.json.User;
import com.alravan.jy.task.ImageUploadTask;
import com.alravan.jy.ui.ChangeNickNameActvity;
import com.alravan.jy.ui.VoiceRecordingActivity;
import com.alravan.jy.ui.fragment.AddImageDialogFragment;
import com.alravan.util.AppUtils;
import com.alravan.util.DebugLog;
import com.alravan.util.GeoDBManager;
import com.alravan.util.ImageLoaderManager;
import com.alravan.util.ResultCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class MyselfBaseInfo extends RelativeLayout implements View.OnClickListener, ResultCallback {

	private TextView age;
	private TextView education;
	private TextView height;
	private TextView liveCity;
	private TextView marriage;
	private TextView salary;
	private TextView trade;
	private Button moreButton;

	private TextView avatarAddDisplay;
	private TextView verifyDisplay1;
	private TextView verifyDisplay2;

	private TextView nickPix;
	private TextView nickContent;
	private TextView soilPix;
	private TextView soilContent;

	private ImageView verifyPassedImg;
	private ImageView avatarImage;
	private ImageView avatarErrorImg;
	private ImageView baseInfoErrorImg;
	private ImageView nickErrorImg;
	private ImageView soilErrorImg;
	private View baseInfoLayout;
	private View verifyStatusView;
	private View soilItem;
	private View nickItem;

	private ImageView previewButton;

	private ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();

	private User user;
	private String avatarPath;
	private Fragment fragment;

	public MyselfBaseInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Maps a zero-based option index to the matching entry of a string-array resource. An index
	 * below zero or past the end falls back to entry 0, so index 9 on a four-entry array yields
	 * array[0].
	 */
	private CharSequence getOptionText(int value, int resId) {
		String[] array = getResources().getStringArray(resId);
		return (value >= 0 && value < array.length) ? array[value] : array[0];
	}

	/**
	 * Marks a field as filled: dark grey text, the given value, and all four compound drawables
	 * removed so that only the text remains. A null view is ignored.
	 */
	private static void setTextItem(TextView view, String value) {
		if (view != null) {
			view.setTextColor(Color.parseColor("#333333"));
			view.setText(value);
			view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	/**
	 * Must be set before taps or upload results arrive; of the paths that use it, only the
	 * base-info click path checks it for null.
	 */
	public final void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Draws the review overlay only when the cached user has an icon, so showUserInfo must have
	 * run first. Null or 0 hides the overlay. 1 shows a red-tinted overlay with one line, 2 a dark
	 * overlay with the passed image, and 3 a red overlay with two lines and a darkened avatar. Any
	 * other value leaves the overlay unchanged.
	 */
	private void updateVerifyStatus(Integer status) {
		if (!TextUtils.isEmpty(user.icon)) {
			if (status == null
					|| status == 0) {
				verifyStatusView.setVisibility(View.GONE);
				avatarImage.clearColorFilter();
				return;
			}
			switch (status) {
			case 1:
				verifyStatusView.setBackgroundColor(0x90CD3945);
				verifyStatusView.setVisibility(View.VISIBLE);
				verifyPassedImg.setVisibility(View.GONE);
				verifyDisplay1.setVisibility(View.VISIBLE);
				verifyDisplay2.setVisibility(View.GONE);
				verifyDisplay1.setText(R.string.verifying);
				avatarImage.clearColorFilter();
				break;

			case 2:
				verifyStatusView.setBackgroundColor(0x90000000);
				verifyStatusView.setVisibility(View.VISIBLE);
				verifyPassedImg.setVisibility(View.VISIBLE);
				verifyDisplay1.setVisibility(View.VISIBLE);
				verifyDisplay2.setVisibility(View.GONE);
				verifyDisplay1.setText(R.string.icon_passed);
				avatarImage.clearColorFilter();
				break;

			case 3:
				verifyStatusView.setBackgroundColor(0x90CD3945);
				verifyStatusView.setVisibility(View.VISIBLE);
				verifyPassedImg.setVisibility(View.GONE);
				verifyDisplay1.setVisibility(View.VISIBLE);
				verifyDisplay2.setVisibility(View.VISIBLE);
				verifyDisplay1.setText(R.string.unvalidated1);
				verifyDisplay2.setText(R.string.unvalidated2);

				// darken the rejected avatar
				float[] array = new float[] { 1, 0, 0, 0, -80, 0, 1, 0, 0, -80,
						0, 0, 1, 0, -80, 0, 0, 0, 1, 0 };
				// The matrix shifts each colour channel down by 80 and passes alpha through, so a
				// red of 200 becomes 120 and a channel below 80 clamps to 0.
				ColorMatrix cMatrix = new ColorMatrix();
				cMatrix.set(array);
				avatarImage.setColorFilter(new ColorMatrixColorFilter(cMatrix));
				break;
			}
		}
	}

	/**
	 * An empty URL shows the add-avatar prompt and the error marker without loading anything, and
	 * the image view keeps whatever it last showed.
	 */
	private void showAvatar(String url) {
		if (TextUtils.isEmpty(url)) {
			avatarAddDisplay.setVisibility(View.VISIBLE);
			avatarErrorImg.setVisibility(View.VISIBLE);
		} else {
			avatarAddDisplay.setVisibility(View.GONE);
			avatarErrorImg.setVisibility(View.GONE);
			imageLoader.displayImage(url, avatarImage);
		}
	}

	/**
	 * Receives the ImageUploadTask result as an Integer code, where 0 means success. Any other
	 * code is turned into a message by AppUtils.errorMessage and shown as an alert Crouton on the
	 * fragment's activity.
	 */
	@Override
	public final void onResult(int requestCode, Object result) {
		Integer retCode = (Integer) result;
		boolean isSuccess = (retCode == 0);
		if (isSuccess) {
			// Shows the uploaded local file by re-adding the scheme that uploadAvatar stripped,
			// then puts the overlay into review state 1.
			showAvatar("file://" + avatarPath);
			updateVerifyStatus(1);
			avatarErrorImg.setVisibility(View.GONE);
		} else {
			String errorMessage = AppUtils.errorMessage(retCode.intValue());
			Crouton.makeText(fragment.getActivity(), errorMessage, Style.ALERT)
					.show();
		}
	}

	/**
	 * Caches the user for the click handlers and the overlay, then fills each view. A null user
	 * leaves everything unchanged. Fields that are absent or zero are skipped rather than cleared,
	 * so those views keep their previous text.
	 */
	public final void showUserInfo(User user) {
		if (user != null) {
			this.user = user;
			if (TextUtils.isEmpty(user.nickname)) {
				nickErrorImg.setVisibility(View.VISIBLE);
			} else {
				MyselfBaseInfo.setTextItem(nickContent, user.nickname);
				nickErrorImg.setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(user.audio1)) {
				soilErrorImg.setVisibility(View.VISIBLE);
			} else {
				// The label is a fixed prefix, the stored clip length and two apostrophes, so a
				// length of 12 ends in 12''.
				String string = "已录音" + user.audio1_len + "''";
				MyselfBaseInfo.setTextItem(soilContent, string);
				soilErrorImg.setVisibility(View.GONE);
			}

			// A result of -1 from daysSince leaves the age text untouched. Any other value is
			// shown as the number itself.
			int days = AppUtils.daysSince(user.birthday);
			if (days != -1) {
				MyselfBaseInfo.setTextItem(age, String.valueOf(days));
			}

			// Option codes are one-based and 0 means unset, so code 3 selects array index 2. Null
			// or 0 is skipped.
			if (user.edu != null && user.edu - 1 >= 0) {
				String eduString = getOptionText(user.edu - 1, R.array.education_entries).toString();
				MyselfBaseInfo.setTextItem(education, eduString);
			}

			if (user.height != null && user.height != 0) {
				MyselfBaseInfo.setTextItem(height, String.valueOf(user.height));
			}

			if (user.city != null && user.city != 0) {
				// An id that GeoDBManager cannot resolve leaves the city text as it was.
				LabelItem city = GeoDBManager.getInstance().getCityById(user.city);
				if (city != null) {
					MyselfBaseInfo.setTextItem(liveCity, city.getLabel());
				}
			}

			if (user.marriage != null && user.marriage - 1 >= 0) {
				String marriageString = getOptionText(user.marriage - 1, R.array.marriage_entries).toString();
				MyselfBaseInfo.setTextItem(marriage, marriageString);
			}

			if (user.incoming != null && user.incoming - 1 >= 0) {
				String incomingString = getOptionText(user.incoming - 1, R.array.income_entries).toString();
				MyselfBaseInfo.setTextItem(salary, "月" + incomingString);
			}

			if (user.trade != null && user.trade - 1 >= 0) {
				String tradeString = getOptionText(user.trade - 1, R.array.trade_entries).toString();
				MyselfBaseInfo.setTextItem(trade, tradeString);
			}

			// The base-info error marker is hidden only when getBaseInfoCount reports exactly 7.
			// Any other count shows it.
			if (user.getBaseInfoCount() == 7) {
				baseInfoErrorImg.setVisibility(View.GONE);
				DebugLog.log();
			} else {
				baseInfoErrorImg.setVisibility(View.VISIBLE);
				DebugLog.log();
			}
			// A stored icon is a relative path joined onto a fixed image host prefix. An empty
			// icon yields an empty URL, so showAvatar shows the add prompt.
			String url = TextUtils.isEmpty(user.icon) ? "" : "http://images.example" + user.icon;
			showAvatar(url);
			updateVerifyStatus(user.icon_status);
		}

	}

	public final void uploadAvatar(String path) {
		// strip the "file://" scheme
		avatarPath = path.substring(7);
		new ImageUploadTask(1, this, R.string.updateloading)
				.execute(avatarPath);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myself_top_avatar:
			AddImageDialogFragment addImageDialog;
			// The first-upload flag defaults to true and is read before it is reset. Only the
			// first avatar dialog gets true, and every later one gets false.
			boolean needRecommend = AppUtils.getBooleanPref(
					"first_upload_avatar", true);
			addImageDialog = new AddImageDialogFragment(needRecommend, 1);
			fragment
					.getFragmentManager()
					.beginTransaction()
					.add(addImageDialog,
							AddImageDialogFragment.getFragmentName()).commit();
			AppUtils.resetBooleanPref("first_upload_avatar",
					false);
			break;

		case R.id.myself_preview_btn:
			AppUtils.startPublicNoticeChat(fragment.getActivity(),
					App.getInstance().getAccountInfo().uname, false, "");
			break;

		case R.id.myself_base_info_nick_name:
			Intent nickNameIntent = new Intent(fragment.getActivity(),
					ChangeNickNameActvity.class);
			// The cached user travels in the intent, so showUserInfo must have run before this
			// tap; the voice row below reads the same cached user.
			nickNameIntent.putExtra("extar_data_user", user);
			fragment.getActivity().startActivity(nickNameIntent);
			break;
		case R.id.myself_base_info_soil:
			Intent soilItemIntent = new Intent(fragment.getActivity(),
					VoiceRecordingActivity.class);
			soilItemIntent.putExtra("mode", 0);
			soilItemIntent.putExtra("path",
					user.audio1);
			soilItemIntent.putExtra("length",
					user.audio1_len);
			fragment.getActivity().startActivity(soilItemIntent);
			break;
			
		// The base-info block and its more button share one action: opening the filter activity
		// with the cached user.
		case R.id.myself_base_info_layout:
		case R.id.myself_base_info_more:
			if (fragment != null) {
				AppUtils.startFilterActivity(fragment, 1, user, true);
			}
			break;
		}
	}

	/**
	 * Binds the child views by id and wires the click listeners. Until this runs, every view field
	 * is null.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		age = (TextView) findViewById(R.id.myself_base_info_age);
		education = (TextView) findViewById(R.id.myself_base_info_edu);
		height = (TextView) findViewById(R.id.myself_base_info_height);
		liveCity = (TextView) findViewById(R.id.myself_base_info_live);
		marriage = (TextView) findViewById(R.id.myself_base_info_marry);
		salary = (TextView) findViewById(R.id.myself_base_info_salary);
		trade = (TextView) findViewById(R.id.myself_base_info_trade);
		moreButton = (Button) findViewById(R.id.myself_base_info_more);

		verifyStatusView = findViewById(R.id.myself_avatar_verify_status);
		verifyPassedImg = (ImageView) findViewById(R.id.myself_avatar_verify_passed_img);
		verifyDisplay1 = (TextView) findViewById(R.id.myself_avatar_verify_display1);
		verifyDisplay2 = (TextView) findViewById(R.id.myself_avatar_verify_display2);
		avatarImage = (ImageView) findViewById(R.id.myself_top_avatar);
		avatarAddDisplay = (TextView) findViewById(R.id.myself_top_add_avatar_display);
		baseInfoErrorImg = (ImageView) findViewById(R.id.myself_base_info_error_img);

		// The nickname and voice rows reuse one item layout, so their children share ids. They
		// must be looked up inside each row view, not from this view.
		nickItem = findViewById(R.id.myself_base_info_nick_name);
		nickPix = (TextView) nickItem.findViewById(R.id.myself_base_info_item_pix);
		nickContent = (TextView) nickItem.findViewById(R.id.myself_base_info_item_content);
		nickErrorImg = (ImageView) nickItem.findViewById(R.id.myself_base_info_item_error);

		soilItem = findViewById(R.id.myself_base_info_soil);
		soilPix = (TextView) soilItem.findViewById(R.id.myself_base_info_item_pix);
		soilContent = (TextView) soilItem.findViewById(R.id.myself_base_info_item_content);
		soilErrorImg = (ImageView) soilItem.findViewById(R.id.myself_base_info_item_error);

		avatarErrorImg = (ImageView) findViewById(R.id.myself_avatar_error_img);

		nickPix.setText(R.string.nick);
		soilPix.setText(R.string.soli);

		baseInfoLayout = findViewById(R.id.myself_base_info_layout);

		previewButton = (ImageView) findViewById(R.id.myself_preview_btn);
		previewButton.setOnClickListener(this);
		soilItem.setOnClickListener(this);
		nickItem.setOnClickListener(this);
		
		moreButton.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		baseInfoLayout.setOnClickListener(this);
	}

}
