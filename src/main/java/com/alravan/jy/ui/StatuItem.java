/*
 * A list row that shows one status post: its text, an optional picture and voice clip, the post
 * time, the distance, the author's age and height, the avatar, a verification badge, and the
 * comment and praise counts. onFinishInflate looks up the child views once, and bindStatu needs
 * them, so it must run first; bindStatu then fills the views from a Statu and attaches this view
 * as their click listener. onClick routes each click by view id to the StatuItemListener given
 * through setListener. Voice playback goes through that listener, which receives the timer view,
 * the countdown handler and the completion listener; the static playingSeconds is shared by every
 * row.
 */
package com.alravan.jy.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.http.StatuUtils;
import com.alravan.jy.json.statu.Statu;
import com.alravan.jy.ui.view.CircleTimerView;
import com.alravan.util.AppUtils;
import com.alravan.util.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class StatuItem extends RelativeLayout implements View.OnClickListener
{
	/**
	 * One shared loader, used only when neither cache lookup in loadCachedBitmap finds a bitmap.
	 */
	private ImageLoader imageLoader =ImageLoaderManager.getInstance().getImageLoader();

	/**
	 * Handed to the listener together with handler on each voice click, so playback can report
	 * back to this row when it ends.
	 */
	private MediaPlayer.OnCompletionListener completionListener = new StatuVoiceCompletionListener(this);

	/**
	 * Static and shared by all rows; bindStatu uses it both to show the post time and to read the
	 * current year for the age.
	 */
	@SuppressLint("SimpleDateFormat")
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	private StatuItemListener listener;

	private ImageView headPicView;
	private TextView nicknameView;
	private TextView timeView;

	private TextView ageView;
	private TextView distanceView;

	private TextView heightView;
	private ImageView picView;
	private CircleTimerView voiceTimer;
	/**
	 * Static, so every row sees the same value; bindStatu shows it instead of the clip length
	 * while this row's timer is running.
	 */
	public static int playingSeconds;
	private TextView voiceSecondView;
	private LinearLayout filesLayout;

	private LinearLayout commentLayout;
	private ImageButton commentButton;
	private TextView commentNumView;

	private LinearLayout praiseLayout;
	private ImageButton praiseButton;
	private TextView praiseNumView;

	private TextView contentView;

	private RelativeLayout voiceLayout;

	private ImageView authLevelView;

	private RelativeLayout headLayout;

	/**
	 * Set from findViewById(R.id.statu_item), which returns this view itself when its own id is
	 * statu_item, and otherwise a child with that id.
	 */
	private StatuItem itemView;


	/**
	 * Holds the label text most recently parsed by getVoiceSeconds.
	 */
	private String voiceText="";


	private Statu statu;


	private StatuUtils statuUtils;

	private HashMap<Long,OnClickListener> listeners = new HashMap<Long,OnClickListener>();

	public StatuItem(Context context,AttributeSet attrs)
	{
		super(context, attrs);
		this.statuUtils = StatuUtils.getInstance();
	}


	@SuppressWarnings("deprecation")
	private static Bitmap loadCachedBitmap(String picUrl) {
		Bitmap bm = ImageLoaderManager.getCacheImageFromMemory(picUrl);
		if (bm == null) {
			bm = ImageLoaderManager.getCacheImage(picUrl);
		}
		return bm;
	}

	/**
	 * A post whose author uname equals the signed-in account's uname gets an alert instead of a
	 * comment. For other posts the listener gets the y position of the header's bottom edge in the
	 * window: a header whose top is at 300 and whose height is 120 gives 420. commentNumView
	 * carries the post as its tag.
	 */
	private void onCommentClicked()
	{
		if(statu.user.uname.equals(App.getInstance().getAccountInfo().uname))
		{
			Crouton.makeText(App.currentActivity, "不能评论自己的动态", Style.ALERT).show();
		}
		else if(listener!=null)
		{
			int[] localPoint = new int[2];
			this.headLayout.getLocationInWindow(localPoint);
			commentNumView.setTag(statu);
			listener.onCommentClick(localPoint[1]+this.headLayout.getHeight(),commentNumView);
		}
	}

	/**
	 * Praise goes to the listener only while praised is 0; clicks on a post that is already
	 * praised do nothing.
	 */
	private void onPraiseClicked()
	{
		if(statu.user.uname.equals(App.getInstance().getAccountInfo().uname))
		{
			Crouton.makeText(App.currentActivity, "不能赞自己的动态", Style.ALERT).show();
		}
		else if(statu.praised == 0)
		{
			if(listener!=null)
			{
				listener.onPraiseClick(statu,praiseNumView,praiseButton);
			}
		}
	}


	/**
	 * Removing the pending what-0 messages stops further countdown ticks from this row's handler.
	 * The label goes back to the full clip length, so statu must already be bound.
	 */
	public final void resetVoice()
	{
		voiceTimer.stopWithBackground(R.drawable.pn_voice2);
		handler.removeMessages(0);

		this.voiceSecondView.setText(statu.audio_length+"''");
	}

	/**
	 * Writes the seconds followed by two apostrophes, the format that getVoiceSeconds strips
	 * again.
	 */
	public final void setVoiceSeconds(int seconds)
	{
		voiceSecondView.setText(seconds+"''");
	}

	/**
	 * With a null statu only the field is cleared, and the child views keep whatever the last bind
	 * put in them.
	 */
	public final void bindStatu(Statu statu){
		this.statu=statu;
		if(statu != null)
		{
			this.contentView.setText(statu.content);


			// The files block is hidden only when both pic and audio are null; otherwise each of
			// the two parts is shown or hidden on its own.
			if(statu.pic==null && statu.audio==null){
				filesLayout.setVisibility(GONE);
			}else{
				filesLayout.setVisibility(VISIBLE);
				if(statu.pic==null){
					this.picView.setVisibility(GONE);
				}else{
					// The post rides on picView's tag, and onPhotoClick receives picView.
					this.picView.setTag(statu);
					this.picView.setVisibility(VISIBLE);
					// The placeholder goes in first so that a reused row does not keep showing the
					// previous post's picture while the new one loads.
					picView.setImageResource(R.drawable.icon_recommend_default);
					Bitmap smallBitmap = loadCachedBitmap(statu.getSmallPic());

					if(smallBitmap!=null)
					{
						picView.setImageBitmap(smallBitmap);
					}
					else
					{
						imageLoader.displayImage(statu.getSmallPic(), picView);
					}

				}
				if(statu.audio==null)
				{
					this.voiceLayout.setVisibility(GONE);
				}
				else
				{
					this.voiceLayout.setVisibility(VISIBLE);
					this.voiceTimer.setTag(statu.audio);
					this.voiceTimer.setOnClickListener(this);
					// Rows are reused, so a row whose timer is still running shows the shared
					// playingSeconds and not this post's full length.
					if(voiceTimer.isRunning())
						this.voiceSecondView.setText(playingSeconds+"''");
					else
						this.voiceSecondView.setText(statu.audio_length+"''");
				}
			}

			// createtime is passed to Date as milliseconds since the epoch.
			timeView.setText(dateFormat.format(new Date(statu.createtime)));

			if(statu.distance==0.0)
			{
				statu.distance=0.0f;
			}

			// Latitude and longitude both exactly 0 count as no location, and the row shows "未知".
			// Any other pair is measured against App.lastLocation.
			if(statu.lat==0.0 && statu.lon == 0.0)
			{
				this.distanceView.setText("未知");
			}
			else{
				this.distanceView.setText(AppUtils.distanceText(Double.valueOf(statu.lat), Double.valueOf(statu.lon), App.lastLocation));
			}

			this.commentNumView.setText(statu.comment_count+"");
			
			// A praised post gets the pressed icon, and its button listener is not attached here.
			// praiseLayout is still wired below, but onPraiseClicked ignores posts that are
			// already praised.
			if(statu.praised==1)
			{
				praiseButton.setImageResource(R.drawable.btn_like_pressed);
			}
			else{
				this.praiseButton.setImageResource(R.drawable.btn_like);
				this.praiseButton.setTag(statu.id);
				this.praiseButton.setOnClickListener(this);
			}
			this.praiseNumView.setText(statu.praise_count+"");

			this.nicknameView.setText(statu.user.nickname);


			// age = current year minus the year part of the birthday
			String birthday = statu.user.birthday;
			// The year is the first four characters of the yyyy-MM-dd HH:mm text. The birthday
			// must start with four digits, or parseInt throws NumberFormatException.
			int cunrrentYear = Integer.parseInt(dateFormat.format(new Date()).subSequence(0, 4).toString());
			int age=cunrrentYear-Integer.parseInt(birthday.substring(0, 4));
			this.ageView.setText(age+"岁");
			
			this.headPicView.setImageResource(R.drawable.icon_recommend_default);
			// The tag holds the icon URL; clicking the avatar calls onUserClick with that same
			// URL.
			this.headPicView.setTag(statu.user.getIcon());
			
			this.headPicView.setOnClickListener(this);
			Bitmap	headPic=loadCachedBitmap(statu.user.getIcon());
			if(headPic!=null)
			{
				this.headPicView.setImageBitmap(headPic);
			}
			else
			{
				imageLoader.displayImage(statu.user.getIcon(), this.headPicView);
			}

			this.heightView.setText(statu.user.height+"cm");
			
			// Levels 1 to 3 each show their own badge, and any other value hides the badge.
			switch(statu.user.authlevel)
			{
			case 1:
				this.authLevelView.setVisibility(VISIBLE);
				this.authLevelView.setImageResource(R.drawable.icon_v1_profile);
				break;
			case 2:
				this.authLevelView.setVisibility(VISIBLE);
				this.authLevelView.setImageResource(R.drawable.icon_v2_profile);
				break;
			case 3:
				this.authLevelView.setVisibility(VISIBLE);
				this.authLevelView.setImageResource(R.drawable.icon_v3_profile);
				break;
			default:
				this.authLevelView.setVisibility(GONE);
			break;
			}

			// Listeners are attached again on every bind; setting one again replaces the previous
			// one.
			commentButton.setOnClickListener(this);
			itemView.setOnClickListener(this);
			this.commentLayout.setOnClickListener(this);

			this.praiseLayout.setOnClickListener(this);
		}

			
	}
	
	public final void setListener(StatuItemListener listener)
	{
		this.listener=listener;
	}

	@Override
	protected void onFinishInflate()
	{
		// These lookups must run before bindStatu, resetVoice or either voice-seconds accessor is
		// called. picView is the only view whose click listener is set here and not in bindStatu.
		super.onFinishInflate();
		commentLayout = (LinearLayout) findViewById(R.id.statu_comment_linealayout);
		praiseLayout = (LinearLayout) findViewById(R.id.statu_praise_linealayout);
		itemView = (StatuItem) findViewById(R.id.statu_item);
		headLayout=(RelativeLayout)findViewById(R.id.statu_head);
		nicknameView=(TextView)findViewById(R.id.statu_nickname);
		this.ageView=(TextView)findViewById(R.id.statu_birthday);
		this.heightView=(TextView)findViewById(R.id.statu_height);
		this.timeView = (TextView)findViewById(R.id.statu_login);
		this.picView=(ImageView)findViewById(R.id.statu_pic);
		this.picView.setOnClickListener(this);
		this.headPicView = (ImageView)findViewById(R.id.statu_head_pic);
		this.contentView = (TextView) findViewById(R.id.statu_comment);

		this.voiceTimer = (CircleTimerView) findViewById(R.id.statu_voice);
		this.voiceSecondView = (TextView) findViewById(R.id.statu_voice_second);
		this.authLevelView =(ImageView) findViewById(R.id.statu_authlevel);
		this.filesLayout = (LinearLayout) findViewById(R.id.statu_files);

		this.distanceView = (TextView) findViewById(R.id.statu_distance);
		this.praiseNumView = (TextView) findViewById(R.id.statu_praise_num);
		this.commentNumView = (TextView) findViewById(R.id.statu_comment_num);

		this.commentButton = (ImageButton) findViewById(R.id.statu_bt_comment);

		this.praiseButton = (ImageButton) findViewById(R.id.statu_bt_praise);

		this.voiceLayout = (RelativeLayout) findViewById(R.id.statu_voice_all);

	}

	// strips the trailing "''" from the seconds label
	public final int getVoiceSeconds()
	{
		// A label of "15''" has length 4, so substring(0, 2) gives "15" and the method returns 15.
		// A label that is not a number followed by two characters throws NumberFormatException.
		this.voiceText=this.voiceSecondView.getText().toString();
		int seconds = Integer.parseInt(voiceText.substring(0,voiceText.length() -2));
		return seconds;
	}


	@Override
	public void onClick(View paramView) {
		// A click on the row or on the avatar opens the author. The comment button and the comment
		// block share one handler, and so do the praise button and the praise block.
		switch (paramView.getId()) {
		case R.id.statu_item:
			if(this.listener!=null){
				this.listener.onUserClick(this.statu.user.uid,statu.user.getIcon());
			}
			break;
		case R.id.statu_head_pic:
			if(this.listener!=null){
				this.listener.onUserClick(this.statu.user.uid,statu.user.getIcon());
			}
			break;
		case R.id.statu_voice:
			if(this.listener!=null)
			{
				// audio_length is stored as a string and parsed here, so text that is not a number
				// throws NumberFormatException before the listener is called.
				this.listener.onVoiceClick(voiceTimer, statu.getAudio2Url(),Integer.parseInt(statu.audio_length),handler,completionListener);
			}
			break;
		case R.id.statu_pic:
			if(this.listener!=null){
				this.listener.onPhotoClick(this.picView);
			}
			break;

		case R.id.statu_bt_comment:
			this.onCommentClicked();
			break;

		case R.id.statu_bt_praise:
			this.onPraiseClicked();
			break;
		case R.id.statu_comment_linealayout:
			this.onCommentClicked();
			break;
		case R.id.statu_praise_linealayout:
			this.onPraiseClicked();
			break;

		default:
			break;
		}

	}

	/**
	 * Created with this row when the row is constructed; resetVoice clears its what-0 messages.
	 */
	public Handler handler = new CountdownHandler(this);

}
