/*
 * Shows the user's score in five single-digit cells above a list of ways to earn points, each with
 * its reward and a done or disabled state. loadScore starts a ScoreCoinsTask and cancels any
 * earlier one. onScoreLoaded fills the digits from the coins total, or from the saved profile's
 * score, sets each item's number from the config, and marks items done from the profile.
 * onCreateView also applies App's cached myCoins at once when present. loadScore runs in both
 * onActivityCreated and onResume, so a first showing starts two loads and the second cancels the
 * first.
 */
package com.alravan.jy.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.json.CoinConfig;
import com.alravan.jy.json.MyCoins;
import com.alravan.jy.json.User;
import com.alravan.jy.ui.ScoreActivity;
import com.alravan.jy.ui.Verification2;
import com.alravan.jy.ui.Verification3;
import com.alravan.jy.ui.view.GetScoreItemView;
import com.alravan.jy.ui.view.GetScoreItemView2;
import com.alravan.util.AppUtils;

public class ScoreFragment extends Fragment implements OnDismissListener,
        OnClickListener {

    // ===========================================================
    // Fields
    // ===========================================================

    private TextView scoreTenThousands;
    /**
     * Digit cells from the most significant (ten thousands) to the units; each holds one
     * character.
     */
    private TextView scoreThousands;
    private TextView scoreHundreds;
    private TextView scoreTens;
    private TextView scoreUnits;
    private TextView spendScoreView;

    /**
     * Verification rewards; onScoreLoaded disables item 2 and item 3 until the earlier levels are
     * reached.
     */
    private GetScoreItemView verify1Item;
    private GetScoreItemView verify2Item;
    private GetScoreItemView verify3Item;

    /**
     * Binding and login rewards; only the two binding items get click listeners.
     */
    private GetScoreItemView2 bindWeiboItem;
    private GetScoreItemView2 bindRenrenItem;
    private GetScoreItemView2 regLoginItem;
    private GetScoreItemView2 todayLoginItem;

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadScore();
    }

	@Override
    public void onClick(View view) {
        // The two bind cases cast the host to ScoreActivity, so those clicks need that activity.
        // regLoginView and todayLoginView have no listener and no case here.
        FragmentActivity context = getActivity();
        switch (view.getId()) {
        case R.id.verify1ScoreView: {
            AppUtils.startUserProfile(context, App.getInstance()
                    .getCurrentUser());
            break;
        }
        case R.id.verify2ScoreView: {
            AppUtils.startActivityClearTop(context, Verification2.class);
            break;
        }
        case R.id.verify3ScoreView: {
            AppUtils.startActivityClearTop(context, Verification3.class);
            break;
        }
        case R.id.bindWeiboView: {
            ((ScoreActivity) getActivity()).startBindWeibo();
            break;
        }
        case R.id.bindRenrenView: {
            ((ScoreActivity) getActivity()).startBindRenren();
            break;
        }
        }
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_score, null);
        result.findViewById(R.id.myScoreCurrentLayout);

        // 分数栏
        scoreTenThousands = (TextView) result.findViewById(R.id.myScoreView1);
        scoreThousands = (TextView) result.findViewById(R.id.myScoreView2);
        scoreHundreds = (TextView) result.findViewById(R.id.myScoreView3);
        scoreTens = (TextView) result.findViewById(R.id.myScoreView4);
        scoreUnits = (TextView) result.findViewById(R.id.myScoreView5);
        spendScoreView = (TextView) result.findViewById(R.id.spendScoreView);
        // Cleared here and not set again anywhere in this class.
        spendScoreView.setText("");

        // 获得分数项
        verify1Item = (GetScoreItemView) result
                .findViewById(R.id.verify1ScoreView);
        verify2Item = (GetScoreItemView) result
                .findViewById(R.id.verify2ScoreView);
        verify3Item = (GetScoreItemView) result
                .findViewById(R.id.verify3ScoreView);
        bindWeiboItem = (GetScoreItemView2) result
                .findViewById(R.id.bindWeiboView);
        bindRenrenItem = (GetScoreItemView2) result
                .findViewById(R.id.bindRenrenView);
        regLoginItem = (GetScoreItemView2) result.findViewById(R.id.regLoginView);
        todayLoginItem = (GetScoreItemView2) result
                .findViewById(R.id.todayLoginView);

        verify1Item.setOnClickListener(this);
        verify2Item.setOnClickListener(this);
        verify3Item.setOnClickListener(this);
        bindWeiboItem.setOnClickListener(this);
        bindRenrenItem.setOnClickListener(this);

        // The cached coins are shown before the task finishes. Only coins is set on this
        // ScoreData, so the per-item numbers wait for the loaded data.
        MyCoins coins = App.getInstance().myCoins;

        // 设置分数
        verify1Item.setValues(R.string.score_10, R.string.score_des_v1);
        verify2Item.setValues(R.string.score_15, R.string.score_des_v2);
        verify3Item.setValues(R.string.score_20, R.string.score_des_v3);
        verify3Item.showSeal(R.drawable.item_score_seal);
        bindWeiboItem.setValues(R.string.score_15, R.string.score_des_weibo);
        bindWeiboItem.setDescriptionIcon(R.drawable.item_sina);
        bindRenrenItem.setValues(R.string.score_10, R.string.score_des_renren);
        bindRenrenItem.setDescriptionIcon(R.drawable.item_renren);
        regLoginItem.setValues(R.string.score_15, R.string.score_des_reg);
        todayLoginItem.setValues(R.string.score_5, R.string.score_des_login);

        if (coins != null) {
            ScoreData data = new ScoreData(this);
            data.coins = coins;
            onScoreLoaded(data);
        }
        // Set regardless of the coins or the profile, after onScoreLoaded has run.
        todayLoginItem.setDescription(R.string.score_des_login_done);
        regLoginItem.setDescription(R.string.score_des_reg_done);
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) also interrupts the task's worker thread if it is running.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * When a dialog using this listener closes, the host activity finishes. getActivity is null
     * once the fragment is detached, so that case is checked.
     */
    @Override
    public void onDismiss(DialogInterface arg0) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        loadScore();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Both helpers set the action bar's indeterminate progress; on a host that is not a
     * SherlockFragmentActivity they do nothing.
     */
    static void showLoading(ScoreFragment fragment) {
        fragment.setLoading(true);
    }

    static void hideLoading(ScoreFragment fragment) {
        fragment.setLoading(false);
    }

    private void setLoading(boolean loading) {
        Activity activity = getActivity();
        if (activity instanceof SherlockFragmentActivity) {
            ((SherlockFragmentActivity) activity)
                    .setSupportProgressBarIndeterminateVisibility(loading);
        }
    }

    /**
     * Null counts as 0, and a score of 0 or less leaves the cells as they were. Larger values are
     * capped at 99999 and written from the right. For 1234, i=0 puts '1' in scores[3] (thousands)
     * and i=3 puts '4' in scores[0] (units). The ten-thousands cell is not written and keeps its
     * earlier text.
     */
    private void showScore(Integer score) {
        int scoreValue = score != null ? score : 0;
        if (scoreValue > 0) {
            // 明细
            score = Math.min(99999, scoreValue);
            char[] chars = String.valueOf(score).toCharArray();
            // Ordered least significant first so that index chars.length-i-1 puts the last
            // character in the units cell.
            TextView[] scores = new TextView[] { scoreUnits,
                    scoreTens, scoreHundreds, scoreThousands, scoreTenThousands, };
            for (int i = 0; i < chars.length; i++) {
                scores[chars.length - i - 1].setText(String
                        .valueOf(chars[i]));
            }
        }
    }

    // ===========================================================
    // Methods
    // ===========================================================

    /**
     * 显示已绑定人人
     */
    public final void showRenrenBound() {
        bindRenrenItem.setDescription(R.string.score_des_renren_done);
    }

    /**
     * 显示已绑定微博
     */
    public final void showWeiboBound() {
        bindWeiboItem.setDescription(R.string.score_des_weibo_done);
    }

    public final void onScoreLoaded(ScoreData data) {
        MyCoins coins = data.coins;
        // The coins total takes precedence, and the profile's score is used only when coins is
        // null. The profile is still needed below for the bound and verification states.
        User profile = SelfProfileManager.getInstance().loadMyProfile(0);
        if (coins != null) {
            showScore(coins.total);
        } else if (profile != null && profile.score != null) {
            showScore(profile.score);
        }
        CoinConfig config = data.config;
        // With no config, the items keep the values from setValues in onCreateView.
        if (config != null) {
            verify1Item.setNumber(config.v1);
            verify2Item.setNumber(config.v2);
            verify3Item.setNumber(config.v3);
            bindWeiboItem.setNumber(config.bindweibo);
            bindRenrenItem.setNumber(config.bindrenren);
            regLoginItem.setNumber(config.register);
            todayLoginItem.setNumber(config.checkin);
        }

        // Without a profile no bound or verification state is shown, but loadTask is still
        // cleared.
        if (profile == null) {
            loadTask = null;
            return;
        }

        // 查看是否已绑定人人
        if (profile.isRenrenBind()) {
            showRenrenBound();
        }

        if (profile.isWeiboBind()) {
            showWeiboBound();
        }

        // 认证
        if (profile.isV1()) {
            verify1Item.setDescription(R.string.score_des_v1_done);
        } else {
            verify2Item.setDisabledStyle(false, false);
            verify3Item.setDisabledStyle(false, false);
        }

        if (profile.isV2()) {
            verify2Item.setDescription(R.string.score_des_v2_done);
        } else {
            verify3Item.setDisabledStyle(false, false);
        }

        if (profile.isV3()) {
            verify3Item.setDescription(R.string.score_des_v3_done);
        }
        loadTask = null;
    }

    /**
     * Only the latest task is kept, so a result arrives from at most the most recent load still
     * referenced here.
     */
    public final void loadScore() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new ScoreCoinsTask(this);
        loadTask.execute();

    }

    /**
     * Non-null while a load is pending; onScoreLoaded sets it to null when the data has been
     * applied.
     */
    private ScoreCoinsTask loadTask;
}
