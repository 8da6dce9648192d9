/*
 * Shows another user's public profile. onCreate binds the views, reads a user id or user name from
 * the launching intent and starts FetchProfileTask, whose result reaches onProfileLoaded; that
 * method fills the photos, voice clips, status, basic facts, tags, praise tags and the section
 * built from profile.qualification. The four action buttons stay unclickable until a successful
 * load, and onClick also ignores taps while profile or its jid is null. Praise results return
 * through onActivityResult with request code 1 and refresh the counter drawn in
 * onPrepareOptionsMenu. Sharing uses the shared sharedInfo field: the share button clears it,
 * prepareSharedInfo builds it, and shareProfile does nothing while it is null.
 */
package com.alravan.jy.ui;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.task.DownloadAndPlayTask;
import com.alravan.jy.data.LabelItem;
import com.alravan.jy.httpmsg.data.SharedInfo;
import com.alravan.jy.json.AccountInfo;
import com.alravan.jy.json.DemondAnother;
import com.alravan.jy.json.OauthAccessToken;
import com.alravan.jy.json.Profile;
import com.alravan.jy.json.User;
import com.alravan.jy.json.ZanTag;
import com.alravan.jy.paypment.util.ByteEncoder;
import com.alravan.jy.shared.SharedActivity;
import com.alravan.jy.shared.WeixinShareHelper;
import com.alravan.jy.ui.view.CircleTimerView;
import com.alravan.jy.ui.view.PullBlackDialog;
import com.alravan.jy.ui.view.ShareDialog;
import com.alravan.jy.ui.view.WeiboTagView;
import com.alravan.jy.ui.view.ZanTagView;
import com.alravan.util.AppUtils;
import com.alravan.util.ImageLoaderManager;
import com.alravan.util.AppPrefs;
import com.alravan.util.GeoDBManager;
import com.alravan.util.TextConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the listener for its own dialogs, view clicks and photo-grid item clicks, so each
 * handler switches on the dialog button or the view id to tell callers apart.
 */
@SuppressLint("NewApi")
public class PublicNoticeActivity extends OauthActivity implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Null until FetchProfileTask delivers a result; onProfileLoaded stores it even when the load
     * failed, so later code checks errno or null before use.
     */
    Profile profile;

    /**
     * -1 means no user id was passed; onCreate then requires a non-empty uname instead.
     */
    long userId = -1L;

    String uname;

    ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();

    /**
     * Grid items are taken from this list: one thumbnail per photo, followed by "null_url"
     * placeholders that pad the grid to four or eight cells.
     */
    ArrayList<String> thumbUrls = new ArrayList<String>();

    /**
     * Full-size photo URLs with no placeholders; real photos sit at the same indices as in
     * thumbUrls because placeholders are only appended at the end.
     */
    ArrayList<String> photoUrls = new ArrayList<String>();

    GridView photoGrid;

    PicGridAdapter photoAdapter;

    private ShareDialog shareMenu;

    CircleTimerView voice1Timer, voice2Timer;

    private PullBlackDialog dropAwayPopup;

    private ImageView dropAwayView;

    private FetchProfileTask profileLoadTask;

    FetchNoticeTask messageTask;

    TextView ageView;

    TextView degreeView;

    TextView incomeView;

    private ConsumeCoinsTask consumeTask;

    WeiboTagView weiboTagView;

    TextView currentCityView;

    TextView currentDisView;

    TextView tradeView;

    TextView heightView;

    TextView hometownView;

    TextView houseView;

    TextView schoolView;

    TextView companyView;

    TextView marriageView;

    TextView lifeDesView;

    TextView lifeDesTitleView;

    View lifeDesTitleLineView;

    TextView zanTagTitleView;

    View zanTagTitleLineView;

    ZanTagView zanTagView;

    View myOtherInfoLayout;

    TextView linkDesView;

    TextView loginDateView;

    TextView linkDividerView;

    TextView joinDateView;

    TextView voice1Label;

    TextView voice2Label;

    private ViewStub taInfoStub;

    private View otherInfoView;

    private TextView otherLifeDesView;

    private TextView otherSexView;

    private TextView otherAgeView;

    private TextView otherHeightView;

    private TextView otherDegreeView;

    private TextView otherMarriageView;

    private TextView otherTradeView;

    private TextView otherIncomeView;

    View zanButton;

    View chatButton;

    View sharedButton;

    View ogleButton;

    String emptyText = "";

    private View actionToolbar;

    /**
     * Shared by both voice clips and passed to every DownloadAndPlayTask.
     */
    private MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener(this);

    /**
     * Puts both voice timers back to their idle backgrounds; onDestroy calls it after stopping
     * playback.
     */
    protected final void onDataChanged() {
        voice1Timer.stopWithBackground(R.drawable.pn_voice1);
        voice2Timer.stopWithBackground(R.drawable.pn_voice2);
    }

    /**
     * Whole days from a yyyy-MM-dd date to now, using 24-hour intervals. An unparsable date falls
     * back to now, so the result is 0; for example, a date parsed as exactly 48 hours ago gives 2.
     */
    private static int daysSince(String birthday) {
        Date dDate;
        
        String formatOld = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatOld);
        try {
            dDate = simpleDateFormat.parse(birthday);
        } catch (ParseException e1) {
            e1.printStackTrace();
            dDate = new Date();
        }
        return (int) ((System.currentTimeMillis() - dDate.getTime()) / AlarmManager.INTERVAL_DAY);
    }
    @SuppressLint("SimpleDateFormat")
    private static int daysSinceCreate(String date) {
        Date parse = null;
        long s = 0;
        // Empty input counts as now and gives 0.
        if(TextUtils.isEmpty(date)){
            s = System.currentTimeMillis();
        }else{  
            try {
                // First tries the text date form with English day and month names, then falls back
                // to reading the string as epoch milliseconds, then to now.
                SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss",Locale.US);
                parse = df.parse(date);
                s = parse.getTime();
            } catch (Exception e1) {
                e1.printStackTrace();
                // fall back to a raw millisecond timestamp
                try {
                    s = Long.valueOf(date);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    s = System.currentTimeMillis();
                }
            }
        }
        // Each moment is converted to a Julian day using the local UTC offset in force at that
        // moment, so the result counts midnights crossed rather than full 24-hour spans; 23:50
        // yesterday against 00:10 today gives 1.
        Time t = new Time();
        final long d = System.currentTimeMillis();
        t.set(d);
        final int d0 = Time.getJulianDay(d, t.gmtoff);
        t.set(s);
        final int d1 = Time.getJulianDay(s, t.gmtoff);
        return Math.abs(d1 - d0);
    }
    private CharSequence getMarriageText(int index) {
        int arrayId = R.array.marriage_entries;
        return getArrayEntry(index, arrayId);
    }

    /**
     * Looks up a string-array entry; an index outside the array is clamped to 0, so the server's
     * "unset" value 0, which callers shift to -1, shows the first entry.
     */
    final CharSequence getArrayEntry(int index, int arrayId) {
        String[] textArray = getResources().getStringArray(arrayId);
        if (index < 0 || index >= textArray.length) {
            index = 0;
        }
        return textArray[index];
    }

    /**
     * Fills the section built from a DemondAnother record. A null record or errno 1001 hides that
     * section if it was already inflated and returns; any other record inflates the ViewStub on
     * first use.
     */
    private void fillOtherInfo(DemondAnother oFetcher) {
        if (oFetcher == null || oFetcher.errno == 1001) {
            if (otherInfoView != null)
                otherInfoView.setVisibility(View.GONE);
            return;
        }
        initOtherInfoViews();

        if (TextUtils.isEmpty(oFetcher.more)) {
            if (otherLifeDesView != null) {
                otherLifeDesView.setVisibility(View.GONE);
            }
        } else {
            otherLifeDesView.setText(oFetcher.more);
        }

        otherAgeView.setText(
                getString(R.string.pn_other_age_txt, oFetcher.minAge, oFetcher.maxAge));
        // Server values start at 1 while array indices start at 0, hence the -1 shift here and in
        // the other lookups below.
        otherDegreeView.setText(getString(R.string.pn_lowest, getArrayEntry((int) (oFetcher.lowestEdu-1), R.array.search_education_entries)));
        otherHeightView.setText(getString(R.string.pn_other_height_txt, oFetcher.minHeight,
                oFetcher.maxHeight));

        // Only positive positions get the extra literal prefix; position 0 (server value 1) and
        // clamped out-of-range values show the bare entry.
        int pos = (int) (oFetcher.minIncoming - 1);
        CharSequence incomeText = getArrayEntry(pos, R.array.search_income_entries);
        if (pos > 0) {
            otherIncomeView.setText("月" + getString(R.string.pn_lowest, incomeText));
        }else{
            otherIncomeView.setText(getString(R.string.pn_lowest, incomeText));
        }
        
        otherMarriageView.setText(getMarriageText((int) (oFetcher.marriage-1)));
        otherSexView.setText(oFetcher.gender == 1 ? getString(R.string.male)
                : oFetcher.gender == 2 ? getString(R.string.female)
                        : getString(R.string.no_sex));
        // A trade of 0 gives index -1 and no icon; larger values pick an icon from a typed array,
        // which is recycled right after reading.
        int idx = (int) (oFetcher.trade - 1);
        Drawable iconDrawable;
        if (idx < 0) {
            iconDrawable = null;
        } else {
            TypedArray ta = getResources().obtainTypedArray(R.array.trade_icon_entries);
            iconDrawable = ta.getDrawable(idx);
            ta.recycle();
        }
        // Without an icon, trade 0 shows the literal "no limit" text and any other trade shows the
        // generic "other" string.
        if (iconDrawable == null) {
            otherTradeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if(oFetcher.trade == 0){                
                otherTradeView.setText("不限");
            }else{                
                otherTradeView.setText(R.string.pn_trade_other);
            }
        } else {
            otherTradeView.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
            otherTradeView.setText(R.string.pn_trade_des);
        }
    }

    /**
     * Static entry point the qualification loader calls with the activity it belongs to.
     */
    static void onQualificationLoaded(PublicNoticeActivity activity, DemondAnother another) {
        activity.fillOtherInfo(another);
    }

    /**
     * Applies a profile load result. Only the branch with a non-null profile, errno 0 and a
     * non-null icon list ends by returning; every other case, including a missing icon list, falls
     * through to the failure alert at the end.
     */
    static void onProfileLoaded(PublicNoticeActivity activity, Profile profile) {
        activity.profile = profile;
        if (profile != null && profile.errno == 0) {
            if (activity.profile.status != null) {
                activity.statuRelative.setVisibility(View.VISIBLE);
                // The && binds before ||, so the literal "unknown" text appears when the status
                // coordinates are both 0.0 or when there is no current location.
                if (activity.profile.status.lat == 0.0 && activity.profile.status.lon == 0.0
                        || App.currentLocation == null) {
                    activity.statuLeftDistance.setText("未知");
                } else {
                    activity.statuLeftDistance.setText(AppUtils.distanceText(Double.valueOf(activity.profile.status.lat),
                            Double.valueOf(activity.profile.status.lon), App.currentLocation));
                }
                activity.statuLeftTime.setText(StatuItem.dateFormat.format(new Date(activity.profile.status.createtime)));
                activity.statuContent.setText(activity.profile.status.content);
                if (activity.profile.status.pic != null) {
                    activity.statuPic.setVisibility(View.VISIBLE);
                    ImageLoaderManager.getInstance().getImageLoader()
                            .displayImage(activity.profile.status.getSmallPic(), activity.statuPic);
                } else {
                    activity.statuPic.setVisibility(View.GONE);
                }
                if (activity.profile.status.audio != null) {
                    activity.statuVoice.setVisibility(View.VISIBLE);
                } else {
                    activity.statuVoice.setVisibility(View.GONE);
                }
            } else {
                activity.statuRelative.setVisibility(View.GONE);
            }
            String[] iconsUrl = profile.getIconsUrl();
            if (iconsUrl != null) {
                // Redraws the options menu so onPrepareOptionsMenu can show this profile's praise
                // total.
                activity.invalidateOptionsMenu();
                if (activity.profile.gifts != null && activity.profile.gifts.size() != 0) {
                    // The gift ViewStub is inflated here only when gifts exist.
                    GridView giftGrid = (GridView) ((ViewStub) activity.findViewById(R.id.pn_gift_list))
                            .inflate().findViewById(R.id.pn_list_grid_view);
                    GiftAdapter giftAdapter = new GiftAdapter(activity, activity.profile.gifts);
                    giftGrid.setAdapter(giftAdapter);
                    giftGrid.setOnItemClickListener(new NoticeItemClickListener(activity, giftAdapter));
                }
                // Both lists are cleared first because onCreate already filled thumbUrls with
                // placeholders.
                activity.photoUrls.clear();
                activity.thumbUrls.clear();
                activity.photoUrls.addAll(Arrays.asList(iconsUrl));
                // thumbnail size level chosen from the width of one grid cell
                int cellWidth = App.getScreenWidth() / 4 - 2;
                String[] thumbs = AppUtils.addThumbnailSuffixes(iconsUrl,
                        cellWidth >= 640 ? 0 : cellWidth >= 480 ? 1 : cellWidth >= 240 ? 3 : 2);
                activity.thumbUrls.addAll(Arrays.asList(thumbs));
                // pad the grid with placeholders up to one or two full rows
                final int size = activity.thumbUrls.size();
                // Pads to one full row of four, or two rows of eight. Examples: 0 photos add 4
                // placeholders, 3 add 1, 4 add none, 5 add 3, and 8 or more add none.
                final int count = (size <= 4) ? (4 - size) : ((size < 8) ? (8 - size) : 0);
                for (int i = 0; i < count; ++i) {
                    activity.thumbUrls.add("null_url");
                }
                // A new adapter is created because the grid's earlier adapter was built over the
                // placeholder-only list.
                activity.photoAdapter = new PicGridAdapter(activity, (byte) 0);
                activity.photoGrid.setAdapter(activity.photoAdapter);

                // A clip counts only when its length is present and positive; otherwise its timer
                // is disabled and gets a zero total time. Lengths are in seconds, multiplied by
                // 1000 for the timer.
                boolean hasVoice1 = profile.audio1_len != null && profile.audio1_len.intValue() > 0;
                Spanned voice1Text = Html.fromHtml(activity.getString(R.string.pnVoice1Txt,
                        Integer.valueOf(hasVoice1 ? profile.audio1_len.intValue() : 0)));
                activity.voice1Label.setText(voice1Text);
                activity.voice1Timer.setEnabled(hasVoice1);
                activity.voice1Timer.setTotalTime((long) ((hasVoice1 ? profile.audio1_len.intValue() : 0) * 1000));
                if (hasVoice1) {
                    profile.getAudio1Url();
                }

                boolean hasVoice2 = profile.audio2_len != null && profile.audio2_len.intValue() > 0;
                Spanned voice2Text = Html.fromHtml(activity.getString(R.string.pnVoice2Txt,
                        Integer.valueOf(hasVoice2 ? profile.audio2_len.intValue() : 0)));
                activity.voice2Label.setText(voice2Text);
                activity.voice2Timer.setEnabled(hasVoice2);
                activity.voice2Timer.setTotalTime((long) ((hasVoice2 ? profile.audio2_len.intValue() : 0) * 1000));
                if (hasVoice2) {
                    profile.getAudio2Url();
                }

                activity.setTitle(profile.nickname);
                TextView titleView = activity.getTitleView();
                int authIcon;
                // Auth levels 1 to 3 each get a badge to the right of the title; any other level
                // clears the badge.
                switch (profile.authlevel) {
                    case 1:
                        authIcon = R.drawable.icon_v1_profile;
                        break;
                    case 2:
                        authIcon = R.drawable.icon_v2_profile;
                        break;
                    case 3:
                        authIcon = R.drawable.icon_v3_profile;
                        break;
                    default:
                        authIcon = 0;
                        break;
                }
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, authIcon, 0);

                String linkText = "";
                int linkIcon;
                // Degrees 1 to 3 pick one of three texts built from the first node; other degrees
                // leave the text empty while still setting the icon.
                if (profile.link != null) {
                    int degree = profile.link.degree;
                    if (degree == 1) {
                        linkText = activity.getString(R.string.pn_link_des, profile.link.firstNode);
                    } else if (degree == 2) {
                        linkText = activity.getString(R.string.pn_link_des2, profile.link.firstNode);
                    } else if (degree == 3) {
                        linkText = activity.getString(R.string.pn_link_des3, profile.link.firstNode);
                    }
                    linkIcon = AppUtils.shareIconRes(profile.link.type);
                } else {
                    linkIcon = 0;
                }
                activity.linkDesView.setText(linkText);
                if (TextUtils.isEmpty(linkText)) {
                    activity.linkDividerView.setVisibility(View.GONE);
                }
                activity.linkDesView.setCompoundDrawablesWithIntrinsicBounds(linkIcon, 0, 0, 0);

                int joinDays = daysSinceCreate(profile.createtime);
                String joinText = joinDays == 0 ? activity.getString(R.string.pn_now_day_des)
                        : activity.getString(R.string.pn_no_link_des, Integer.valueOf(joinDays));
                activity.joinDateView.setText(joinText);

                // Falls back to the join date so the last-login text always has a value to work
                // from.
                if (TextUtils.isEmpty(profile.lasttime)) {
                    profile.lasttime = profile.createtime;
                }
                int loginDays = daysSinceCreate(profile.lasttime);
                int whenRes;
                // Day counts map to relative labels: 0, 1 and 2 each have their own label, then
                // 3-7, 8-30 and 31-60 share one label each, and anything larger, including counts
                // above 60, uses the last label.
                if (loginDays == 0) {
                    whenRes = R.string.today;
                } else if (loginDays == 1) {
                    whenRes = R.string.yestoday;
                } else if (loginDays == 2) {
                    whenRes = R.string.before_yestoday;
                } else if (3 <= loginDays && loginDays <= 7) {
                    whenRes = R.string.three_day_ago;
                } else if (8 <= loginDays && loginDays <= 30) {
                    whenRes = R.string.one_week_ago;
                } else if (31 <= loginDays && loginDays <= 60) {
                    whenRes = R.string.one_month_ago;
                } else {
                    whenRes = R.string.two_month_ago;
                }
                String loginText = activity.getString(R.string.pn_login_date_des, activity.getString(whenRes));
                // The login text goes into the status card when a status exists, otherwise into
                // the plain login row.
                if (profile.status == null) {
                    activity.loginDateView.setText(loginText);
                } else {
                    activity.statuLoginTime.setText(loginText);
                }

                int age = AppUtils.daysSince(profile.birthday);
                // -1 from the age helper shows the keep-secret text instead of a number.
                activity.ageView.setText(age == -1 ? TextConstants.keepSecret
                        : activity.getString(R.string.pn_age_txt, Integer.valueOf(age)));
                activity.degreeView.setText(activity.getArrayEntry(profile.edu - 1, R.array.education_entries));
                activity.heightView.setText(activity.getString(R.string.pn_height_txt, Integer.valueOf(profile.height)));
                activity.marriageView.setText(activity.getMarriageText(profile.marriage - 1));

                Integer city = profile.city;
                String cityName;
                // A missing city id or one GeoDBManager can't resolve both show the literal
                // "unknown" text.
                if (city == null) {
                    cityName = "未知";
                } else {
                    LabelItem region = GeoDBManager.getInstance().getCityById(city.intValue());
                    cityName = region == null ? "未知" : region.getLabel();
                }
                activity.currentCityView.setText(cityName);

                CharSequence distance = AppUtils.distanceText(profile.lat, profile.lon, App.getInstance().getLastLocation());
                // An empty distance text hides the distance view instead of leaving a blank gap.
                if (TextUtils.isEmpty(distance)) {
                    activity.currentDisView.setVisibility(View.GONE);
                } else {
                    activity.currentDisView.setVisibility(View.VISIBLE);
                }
                activity.currentDisView.setText(distance);
                activity.tradeView.setText(activity.getArrayEntry(profile.trade - 1, R.array.trade_entries));
                activity.incomeView.setText("月" + activity.getArrayEntry(profile.incoming - 1, R.array.income_entries));

                // The extra block is shown when any of hometown, house, university or company is
                // set; each unset field inside it shows the empty-info string.
                boolean hasOtherInfo = activity.profile != null
                        && !(activity.profile.hometown == null && activity.profile.house == 0
                        && activity.profile.university == null && activity.profile.company == null);
                if (hasOtherInfo) {
                    activity.myOtherInfoLayout.setVisibility(View.VISIBLE);
                    Integer hometown = activity.profile.hometown;
                    String hometownName;
                    if (hometown == null) {
                        hometownName = activity.getString(R.string.pn_empty_info_txt);
                    } else {
                        LabelItem region = GeoDBManager.getInstance().getCityById(hometown.intValue());
                        hometownName = region == null ? activity.getString(R.string.pn_empty_info_txt) : region.getLabel();
                    }
                    activity.hometownView.setText(hometownName);
                    Integer house = activity.profile.house;
                    // House 0 is treated as unset; otherwise the value is shifted to a 0-based
                    // index like the other lookups.
                    activity.houseView.setText(house != null && house.intValue() != 0
                            ? activity.getArrayEntry(house.intValue() - 1, R.array.house_entries)
                            : activity.getString(R.string.pn_empty_info_txt));
                    String university = activity.profile.university;
                    activity.schoolView.setText(TextUtils.isEmpty(university)
                            ? activity.getString(R.string.pn_empty_info_txt) : university);
                    String company = activity.profile.company;
                    activity.companyView.setText(TextUtils.isEmpty(company)
                            ? activity.getString(R.string.pn_empty_info_txt) : company);
                } else {
                    activity.myOtherInfoLayout.setVisibility(View.GONE);
                }

                boolean hasBiography = !TextUtils.isEmpty(profile.biography);
                boolean hasTags = !TextUtils.isEmpty(profile.tags);
                // With neither a biography nor tags, the whole life-description block, title and
                // line included, is hidden.
                if (!hasBiography && !hasTags) {
                    activity.lifeDesTitleView.setVisibility(View.GONE);
                    activity.lifeDesTitleLineView.setVisibility(View.GONE);
                    activity.lifeDesView.setVisibility(View.GONE);
                    activity.weiboTagView.setVisibility(View.GONE);
                }
                if (hasBiography) {
                    activity.lifeDesView.setText(profile.biography);
                } else {
                    activity.lifeDesView.setVisibility(View.GONE);
                }
                if (hasTags) {
                    // Tags arrive as one string separated by "#": "a#b" becomes two tags, a and b.
                    String[] tags = profile.tags.split("#");
                    activity.weiboTagView.setVisibility(View.VISIBLE);
                    activity.weiboTagView.setTags(Arrays.asList(tags));
                } else {
                    activity.weiboTagView.setVisibility(View.GONE);
                }

                if (profile.praise_list != null && !profile.praise_list.isEmpty()) {
                    activity.zanTagView.setVisibility(View.VISIBLE);
                    activity.zanTagView.setTags(profile.praise_list);
                } else {
                    // The praise title and divider are hidden here and shown again by
                    // onActivityResult after the first praise.
                    activity.zanTagTitleView.setVisibility(View.GONE);
                    activity.zanTagTitleLineView.setVisibility(View.GONE);
                    activity.zanTagView.setVisibility(View.GONE);
                }
                activity.fillOtherInfo(profile.qualification);
                // The action buttons become clickable only at this point, after a fully successful
                // load.
                activity.chatButton.setClickable(true);
                activity.zanButton.setClickable(true);
                activity.ogleButton.setClickable(true);
                activity.sharedButton.setClickable(true);
                return;
            }
        }
        Crouton.makeText(activity, "获取数据失败 请重试!", Style.ALERT).show();
    }

    /**
     * Cancels any notice fetch still running before starting a new one, so only the latest request
     * can deliver a result.
     */
    static void startNoticeTask(PublicNoticeActivity activity, String taskArgument) {
        if (activity.messageTask != null) {
            activity.messageTask.cancel(true);
        }
        activity.messageTask = new FetchNoticeTask(activity);
        activity.messageTask.execute(taskArgument);
    }

    static void showNoScoreDialog(PublicNoticeActivity activity) {
        OpenScoreListener listener = new OpenScoreListener(activity);
        new AlertDialog.Builder(activity).setMessage(R.string.pn_no_score_im_text).setCancelable(true)
                .setPositiveButton(R.string.pn_first_im_no_score_jifen, listener)
                .setNegativeButton(R.string.pn_first_im_close, null).create().show();
    }

    /**
     * Builds the share payload for the chosen share type from the cached avatar and the loaded
     * profile, so it needs both profile and avatarUrl; the share button only opens the menu when
     * avatarUrl is non-empty.
     */
    static void prepareSharedInfo(PublicNoticeActivity activity, String sharedType) {
        activity.sharedInfo = new SharedInfo();
        activity.sharedInfo.sharedType = sharedType;
        SharedInfo info = activity.sharedInfo;
        Bitmap thumb = ImageLoaderManager.getCacheImage(activity.avatarUrl);
        File diskPath = ImageLoaderManager.getDiskPath(activity.avatarUrl);
        String genderText = activity.profile.gender == 1 ? "男生" : "妹子";
        // "sina" gets a title in mention-and-hashtag form; every other type gets the plain
        // wording.
        if ("sina".equals(info.sharedType)) {
            info.title = "@示例交友 里看到的" + genderText + "#求打分#";
        } else {
            info.title = "示例交友里看到的" + genderText + "，求打分";
        }
        // -1 from the age helper becomes the literal "unknown" text in the body.
        int age = AppUtils.daysSince(activity.profile.birthday);
        String cityName = "未知";
        if (activity.profile.city != null && activity.profile.city.intValue() != 0) {
            LabelItem region = GeoDBManager.getInstance().getCityById(activity.profile.city.intValue());
            if (region != null) {
                cityName = region.getLabel();
            }
        }
        info.body = "昵称: " + activity.profile.nickname + " "
                + "年龄: " + (age == -1 ? "未知" : String.valueOf(age)) + " "
                + "身高: " + activity.profile.height + " "
                + "城市: " + cityName + " ";
        info.localFile = diskPath.getAbsolutePath();
        info.thumb = thumb;
        // The link carries the user's jid with its suffix removed, encoded by ByteEncoder, plus
        // the share type as the from parameter.
        info.url = String.format("https://share.example/share/info?uname=%s&from=%s",
                ByteEncoder.encode(AppUtils.stripAtSuffix(activity.profile.jid).getBytes()), info.sharedType);
    }

    /**
     * Inflates the ViewStub only once; otherInfoView being non-null marks the stub as already
     * inflated, because a ViewStub cannot be inflated a second time.
     */
    private void initOtherInfoViews() {
        if (otherInfoView == null) {
            taInfoStub = (ViewStub) findViewById(R.id.pnTaInfoViewStub);
            View taInfo = taInfoStub.inflate();
            otherInfoView = taInfo;
            otherLifeDesView = (TextView) taInfo.findViewById(R.id.pnTaLifeDesView);
            otherAgeView = (TextView) taInfo.findViewById(R.id.pnTaAgeView);
            otherHeightView = (TextView) taInfo.findViewById(R.id.pnTaHeightView);
            otherDegreeView = (TextView) taInfo.findViewById(R.id.pnTaDegreeView);
            otherMarriageView = (TextView) taInfo.findViewById(R.id.pnTaMarrageView);
            otherSexView = (TextView) taInfo.findViewById(R.id.pnTaSexView);
            otherTradeView = (TextView) taInfo.findViewById(R.id.pnTaTradeView);
            otherIncomeView = (TextView) taInfo.findViewById(R.id.pnTaIncomeView);
        }
    }
    /**
     * Set from the "is_from_im" extra; when true, the chat button just finishes this screen.
     */
    private boolean isFromIm;

    ImageView statuPic;

    TextView statuLoginTime;

    TextView statuContent;

    ImageView statuVoice;

    View statuRelative;

    TextView statuLeftTime;

    TextView statuLeftDistance;

    String avatarUrl;

    private View statuView;

    /**
     * Requires a score of at least 2; a null score counts as not enough.
     */
    private static boolean hasEnoughScore() {
        User info = App.getInstance().getCurrentUser();
        return info.score != null && info.score.intValue() >= 2;
    }

    /**
     * Despite its name, cancels any earlier ConsumeCoinsTask and starts a new one for the loaded
     * profile's jid, so profile must be non-null here.
     */
    private void fetchProfile() {
        if (consumeTask != null) {
            consumeTask.cancel(true);
        }
        consumeTask = new ConsumeCoinsTask(this);
        consumeTask.execute(profile.jid);
    }

    /**
     * Does nothing until a share type has been chosen. "sina" goes through SharedActivity. Every
     * other type needs WeChat installed, and "wx-timeline" warns when WeChat does not support the
     * timeline.
     */
    final void shareProfile() {
        if (sharedInfo != null) {
            if ("sina".equals(sharedInfo.sharedType)) {
                Intent it = new Intent(this, SharedActivity.class);
                it.putExtra(SharedActivity.extraKey, sharedInfo);
                startActivity(it);
            } else {
                WeixinShareHelper weixinShareHelper = new WeixinShareHelper(this, getIntent());
                // checkWeixinInstalled runs first because it creates shareHelper, which the
                // timeline check below reads; the share still goes ahead after the timeline
                // warning.
                if (checkWeixinInstalled()) {
                    if ("wx-timeline".equals(sharedInfo.sharedType)) {
                        if (!shareHelper.supportsTimeline()) {                            
                            Crouton.makeText(this,"您的微信还不支持朋友圈，请更新您的微信客户端",Style.ALERT).show();
                        }
                    }
                    weixinShareHelper.share(this, sharedInfo);
                }
            }
        }
    }

    /**
     * Cleared by the share button and built by prepareSharedInfo; shareProfile ignores calls while
     * it is null.
     */
    SharedInfo sharedInfo;

    private WeixinShareHelper shareHelper;

    /**
     * Creates the helper once and reuses it; shows an alert and returns false when WeChat is
     * missing.
     */
    private boolean checkWeixinInstalled() {
        boolean b = false;
        if (shareHelper == null) {
            shareHelper = new WeixinShareHelper(this, getIntent());
        }
        if (shareHelper.isWeChatInstalled()) {
            b = true;
        } else {
            Crouton.makeText(this, "微信还没有安装，请先安装微信客户端", Style.ALERT).show();
        }
        return b;
    }

    /**
     * Shares at once with a valid saved Weibo token; otherwise authorizes first, and
     * onWeiboAuthorized shares.
     */
    final void shareToWeibo() {
        OauthAccessToken token = AppPrefs.loadOauthToken(this, "weibo");
        if (token.isSessionValid()) {
            shareProfile();
        } else {
            startWeiboAuth();
        }
    }

    @Override
    public final void onWeiboAuthorized(OauthAccessToken object) {
        // A null token means authorization did not succeed, so nothing is shared.
        if(object != null){            
            shareProfile();
        }
    }

    /**
     * Hands the whole loaded profile to the chat list through the "extra_from" extra.
     */
    public final void openChat() {
        Intent intent = new Intent(this, SingleChatMessageList.class);
        intent.putExtra("extra_from", profile);
        startActivity(intent);
    }

    /**
     * Confirm and cancel dialog whose positive button goes to ConfirmClickListener.
     */
    public final void showConfirmDialog() {
        ConfirmClickListener listener = new ConfirmClickListener(this);
        new AlertDialog.Builder(this).setMessage(R.string.pn_first_im_confirm).setCancelable(true)
                .setPositiveButton(TextConstants.confirm, listener).setNegativeButton(TextConstants.cancel, null)
                .create().show();
    }

    /**
     * The positive button consumes coins when the score is enough and otherwise passes
     * ScoreActivity to AppUtils.startActivityClearTop. The negative button acts only when the
     * score is enough.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
                if (hasEnoughScore()) {
                    fetchProfile();
                } else {
                    AppUtils.startActivityClearTop(this, ScoreActivity.class);
                }
                break;
            }

            case DialogInterface.BUTTON_NEGATIVE: {
                if (hasEnoughScore()) {
                    AppUtils.startActivityClearTop(this, ScoreActivity.class);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one the praise button uses when it starts ZanOptionsActivity.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                int int1 = data.getIntExtra("typeid", 0);
                // Only a positive "typeid" counts; 0, which is also the default when the extra is
                // missing, is ignored.
                if (int1 > 0) {
                    if(profile.praise_list == null){
                        profile.praise_list = new ArrayList<ZanTag>();
                    }
                    profile.praise_total++;
                    zanTagTitleView.setVisibility(View.VISIBLE);
                    zanTagTitleLineView.setVisibility(View.VISIBLE);
                    zanTagView.setVisibility(View.VISIBLE);
                    boolean mark = false;
                    // Raises the count of the matching tag type, or appends a new tag with count
                    // 1. With list [(3,2)], typeid 3 gives [(3,3)] and typeid 5 gives
                    // [(3,2),(5,1)].
                    for(ZanTag bean : profile.praise_list){
                        if(bean.typeid == int1){
                            bean.count = bean.count+1;
                            mark = true;
                            break;
                        }
                    }
                    if(!mark){
                        profile.praise_list.add(new ZanTag(int1,1));
                    }
                    zanTagView.setTags(profile.praise_list);
                    // Redraws the menu so the praise counter shows the incremented total.
                    invalidateOptionsMenu();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Guards every button, since the buttons can receive clicks before the profile has loaded.
        if (profile == null || profile.jid == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.pnVoice1TimerView: {
                // Each voice button toggles: a running timer stops playback, otherwise the clip is
                // downloaded to its cache path and played, and the other clip's timer is reset so
                // only one shows as playing.
                if (voice1Timer.isRunning()) {
                    voice1Timer.stopWithBackground(R.drawable.pn_voice1);
                    App.stopPlayback();
                } else {
                    String audioUrl = profile.getAudio1Url();
                    new DownloadAndPlayTask(this, voice1Timer, completionListener).execute(audioUrl,
                            AppUtils.buildCachePath(audioUrl));
                    voice2Timer.stopWithBackground(R.drawable.pn_voice2);
                }
                break;
            }
            case R.id.pnVoice2TimerView: {
                if (voice2Timer.isRunning()) {
                    voice2Timer.stopWithBackground(R.drawable.pn_voice2);
                    App.stopPlayback();
                } else {
                    String audioUrl = profile.getAudio2Url();
                    new DownloadAndPlayTask(this, voice2Timer, completionListener).execute(audioUrl,
                            AppUtils.buildCachePath(audioUrl));
                    voice1Timer.stopWithBackground(R.drawable.pn_voice1);
                }
                break;
            }

            case R.id.pnActionChatButton: {
                User user = App.getInstance().getCurrentUser();
                // The current user must have an icon and a height above 10 before chatting;
                // otherwise MatchAlertDialog is shown.
                if( user == null ||TextUtils.isEmpty(user.icon)||user.height == null || user.height.intValue() <= 10){
                    MatchAlertDialog matchAlert = new MatchAlertDialog(this, 0,new ReturnToMainTabListener(this));
                    matchAlert.show();
                }else{                    
                    if (isFromIm) {
                        finish();
                    } else {
                        AccountInfo account = App.getInstance().getAccount();
                        // Chatting with oneself is refused when either the jid or the user name
                        // matches the account.
                        if (account.jid.equals(profile.jid) || account.uname.equals(uname)) {
                            Crouton.makeText(this, "不能和自己聊天哦", Style.ALERT).show();
                        } else {
                            fetchProfile();
                        }
                    }
                }
                break;
            }

            case R.id.pnActionSharedButton: {
                if (profile.jid.equals(App.getInstance().getAccount().jid)) {
                    Crouton.makeText(this, "不能分享自己的资料哦", Style.ALERT).show();
                } else {
                    // Cleared so shareProfile does nothing until a new share choice rebuilds the
                    // payload.
                    sharedInfo = null;
                    boolean sharedEnable = profile != null && !TextUtils.isEmpty(avatarUrl);
                    if (!sharedEnable) {
                        Crouton.makeText(this, "用户数据不完整，请稍等一会在继续操作", Style.ALERT).show();
                    } else {
                        shareMenu.show();
                    }
                }
                break;
            }

            case R.id.pnActionOgleButton: {
                if (profile.jid.equals(App.getInstance().getAccount().jid)) {
                    Crouton.makeText(this, "不能传情给自己哦", Style.ALERT).show();
                } else {
                    Intent intent = new Intent(this, OgleActivity.class);
                    intent.putExtra("EXTRA_profile", profile);
                    startActivity(intent);
                }
                break;
            }

            case R.id.pnActionZanButton: {
                if (profile.jid.equals(App.getInstance().getAccount().jid)) {
                    Crouton.makeText(this, "不能赞自己哦", Style.ALERT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, ZanOptionsActivity.class);
                    intent.putExtra("jid", profile.jid);
                    // Request code 1 routes the result to onActivityResult's praise handling.
                    startActivityForResult(intent, 1);
                }
                break;
            }

            case R.id.dropAway: {
                dropAwayPopup.show();
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // indeterminate progress feature
        requestWindowFeature(5L);
        super.onCreate(savedInstanceState);
        // Created before setContentView; its choice listener is attached at the end of onCreate.
        dropAwayPopup = new PullBlackDialog(this);
        setContentView(R.layout.activity_public_notice);
        statuView = findViewById(R.id.public_statu);
        statuView.setOnClickListener(new OpenNoticeClickListener(this));

        linkDesView = (TextView) findViewById(R.id.pnLinkDesView);
        linkDividerView = (TextView) findViewById(R.id.pnLinkDesDeviderView);
        joinDateView = (TextView) findViewById(R.id.pnJoinDateView);
        loginDateView = (TextView) findViewById(R.id.pnLoginDateView);

        photoGrid = (GridView) findViewById(R.id.pnPhotosGridView);
        photoGrid.setOnItemClickListener(this);

        findViewById(R.id.pnVoice1View);
        findViewById(R.id.pnVoice2View);

        voice1Timer = (CircleTimerView) findViewById(R.id.pnVoice1TimerView);
        voice1Timer.setOnClickListener(this);
        voice1Timer.setEnabled(true);

        voice2Timer = (CircleTimerView) findViewById(R.id.pnVoice2TimerView);
        voice2Timer.setOnClickListener(this);
        // Voice 2 starts disabled; onProfileLoaded enables each clip only when its length is
        // positive.
        voice2Timer.setEnabled(false);

        voice1Label = (TextView) findViewById(R.id.pnVoice1LabelView);
        voice2Label = (TextView) findViewById(R.id.pnVoice2LabelView);

        ageView = (TextView) findViewById(R.id.pnAgeView);
        degreeView = (TextView) findViewById(R.id.pnDegreeView);
        heightView = (TextView) findViewById(R.id.pnHeightView);
        marriageView = (TextView) findViewById(R.id.pnMarrageView);
        currentCityView = (TextView) findViewById(R.id.pnCurrentCityView);
        currentDisView = (TextView) findViewById(R.id.pnCurrentDisView);
        tradeView = (TextView) findViewById(R.id.pnTradeView);
        incomeView = (TextView) findViewById(R.id.pnIncomeView);
        hometownView = (TextView) findViewById(R.id.pnHometownView);
        houseView = (TextView) findViewById(R.id.pnHouseView);
        schoolView = (TextView) findViewById(R.id.pnSchoolView);
        companyView = (TextView) findViewById(R.id.pnCompanyView);
        lifeDesTitleView = (TextView) findViewById(R.id.pnLifeDesTitleView);
        lifeDesTitleLineView = findViewById(R.id.pnLifeDesTitleLineView);
        myOtherInfoLayout = findViewById(R.id.pnMyOtherInfoLayout);
        lifeDesView = (TextView) findViewById(R.id.pnLifeDesView);

        weiboTagView = (WeiboTagView) findViewById(R.id.weibo_tag);
        
        zanTagTitleView = (TextView) findViewById(R.id.pnZanTagTitleView);
        zanTagTitleLineView = findViewById(R.id.pnZanTagTitleLineView);
        zanTagView = (ZanTagView) findViewById(R.id.zan_tag);
        if (profile != null && profile.qualification != null) {
            initOtherInfoViews();
        }

        actionToolbar = findViewById(R.id.pnActionToolbar);
        chatButton = findViewById(R.id.pnActionChatButton);
        zanButton = findViewById(R.id.pnActionZanButton);
        ogleButton = findViewById(R.id.pnActionOgleButton);
        sharedButton = findViewById(R.id.pnActionSharedButton);
        dropAwayView = (ImageView)findViewById(R.id.dropAway);
        dropAwayView.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        zanButton.setOnClickListener(this);
        ogleButton.setOnClickListener(this);
        sharedButton.setOnClickListener(this);
        // Disabled until onProfileLoaded succeeds.
        chatButton.setClickable(false);
        zanButton.setClickable(false);
        ogleButton.setClickable(false);
        sharedButton.setClickable(false);

        statuLeftTime = (TextView) findViewById(R.id.public_statu_left_time);
        statuLeftDistance = (TextView) findViewById(R.id.public_statu_left_distance);
        statuContent = (TextView) findViewById(R.id.public_statu_content);
        statuPic = (ImageView) findViewById(R.id.public_statu_pic);
        statuVoice = (ImageView) findViewById(R.id.public_statu_voice);
        statuLoginTime = (TextView) findViewById(R.id.public_statu_logintime);
        statuRelative = findViewById(R.id.public_statu_relative);

        Intent requestData = getIntent();
        isFromIm = requestData.getBooleanExtra("is_from_im", false);
        // At least one of a user id other than -1 or a non-empty uname is required; with neither,
        // the screen shows a toast and finishes.
        userId = requestData.getLongExtra("userid_key",-1L);
        uname = requestData.getStringExtra("uname");
        avatarUrl = requestData.getStringExtra("avatar_url");
        if (userId != -1L || !TextUtils.isEmpty(uname)) {
            String selfName = App.getInstance().getAccount().uname;
            // Hides the action toolbar on one's own profile; a null uname never matches, so the
            // toolbar stays visible.
            if(selfName.equals(uname)){
                actionToolbar.setVisibility(View.GONE);
            }else{
            	actionToolbar.setVisibility(View.VISIBLE);
            }
            // thumbUrls is still empty here, so this adds four placeholders and the grid shows one
            // empty row while loading.
            final int size = thumbUrls.size();
            final int count = (size <= 4) ? (4 - size) : ((size < 8) ? (8 - size) : 0);
            for (int i = 0; i < count; ++i) {
                thumbUrls.add("null_url");
            }
            photoAdapter = new PicGridAdapter(this, (byte) 0);
            photoGrid.setAdapter(photoAdapter);
            if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                final AlertDialog d = new AlertDialog.Builder(this)
                        .setMessage(R.string.d_no_network_msg).setCancelable(true)
                        .setPositiveButton(R.string.d_no_network_btn, null).create();
                // Dismissing the no-network dialog finishes the activity through onDismiss.
                d.setOnDismissListener(this);
                d.show();
            } else {
                boolean isInvalid = false;
                if (!AppUtils.isNetworkAvailable((Context) this)) {
                    Crouton.makeText(this, R.string.network_error, Style.ALERT).show();
                    isInvalid = true;
                }
                if (!isInvalid) {
                    profileLoadTask = new FetchProfileTask(this, userId, uname);
                    profileLoadTask.execute();
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "请求数据错误，请重新打开", Toast.LENGTH_SHORT).show();
            finish();
        }
        
        // Listeners are attached even on the finishing path, because finish() does not return from
        // onCreate.
        dropAwayPopup.setListener(new PullBlackChoiceListener(this, (byte) 0));
        shareMenu = new ShareDialog(this);
        shareMenu.setListener(new ShareSelectionListener(this, (byte) 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first so repeated creation of the menu does not add duplicate items.
        menu.clear();
        getSupportMenuInflater().inflate(R.menu.activity_public_notice, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the profile load and stops any clip, so no result or playback reaches this
        // screen after it is destroyed.
        if (profileLoadTask != null) {
            profileLoadTask.cancel(true);
        }
        App.stopPlayback();
        onDataChanged();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Placeholder cells hold "null_url" and do nothing when tapped; a real photo opens the
        // viewer at the same position, since placeholders only follow the real photos.
        String url = (String) parent.getItemAtPosition(position);
        if (!"null_url".equals(url)) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ViewPhotosActivity.class);
            intent.putExtra("photo_index", position);
            intent.putExtra("photo_urls", photoUrls);
            intent.putExtra("t_photo_urls", thumbUrls);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Shows the praise total in the praise item's action view once a profile is present;
        // onProfileLoaded and onActivityResult trigger this by invalidating the menu.
        if(profile != null){            
            MenuItem requestPn = menu.findItem(R.id.pn_zan_menu);
            if (requestPn != null) {
                View actionView = requestPn.getActionView();
                if (actionView != null) {
                    TextView amountView = (TextView) actionView
                            .findViewById(R.id.pn_zan_menu_text_view);
                    amountView.setText(profile.praise_total + "");
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

}
