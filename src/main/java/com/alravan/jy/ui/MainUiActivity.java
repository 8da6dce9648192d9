package com.alravan.jy.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.alravan.jy.App;
import com.alravan.jy.CoinRewardTask;
import com.alravan.jy.LogoutTask;
import com.alravan.jy.R;
import com.alravan.jy.json.AccountType;
import com.alravan.jy.json.OauthAccessToken;
import com.alravan.jy.message.MessageManager;
import com.alravan.jy.ui.fragment.CrowdFragment;
import com.alravan.jy.ui.fragment.MatchFragment;
import com.alravan.jy.ui.fragment.MyselfFragment;
import com.alravan.jy.ui.fragment.StatuFragment;
import com.alravan.jy.ui.fragment.TabinfoFragment;
import com.alravan.jy.ui.fragment.TalkFragment;
import com.alravan.jy.ui.view.DataChangeListener;
import com.alravan.util.AppPrefs;
import com.alravan.util.AppUtils;
import com.alravan.util.TextConstants;
import com.tendcloud.tenddata.TCAgent;

/**
 * 主界面点击逻辑
 */
@SuppressLint("NewApi")
public class MainUiActivity extends ImagePickActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, DataChangeListener {

    private RadioGroup tabGroup;

    private RadioButton matchTabButton;

    private RadioButton myselfTabButton;

    /**
     * 当前Tab，在onNewIntent()中根据tab_index更新
     */
    private int currentTab = -1;

    private TextView unreadCountView;

    private boolean visitorMode = false;

    private View tab1Decorate;

    private boolean tab1DecorateVisible;

    private View tab5Decorate;

    private MainUiReceiver messageReceiver;

    private Fragment statuFragment;

    Fragment crowdFragment;

    private Fragment talkFragment;

    MatchFragment matchFragment;

    private Fragment myselfFragment;

    final MyselfFragment getMyselfFragment() {
        return (MyselfFragment) myselfFragment;
    }

    LoadUserTask loadTask;

    FrameLayout fragmentContainer;

    private LogoutTask logoutTask;

    private Fragment currentFragment;

    private Fragment visitorFragment;

    private void handleIntent(final Intent intent) {
        int moreIntt = intent.getIntExtra("tab_index", -1);
        if (moreIntt != -1) {
            currentTab = moreIntt;
        }
    }

    private void switchFragment(final Fragment fragment, final boolean shouldAdd,
            final String tag) {

        android.support.v4.app.FragmentTransaction frgtran = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            frgtran.hide(currentFragment);
        }
        if (shouldAdd) {
            frgtran.add(R.id.fragmentContainer, fragment, tag);
        } else {
            frgtran.show(fragment);
        }
        frgtran.commit();
        currentFragment = fragment;
    }

    private void setCustomActionBarView(final View view) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowCustomEnabled(true);
            bar.setDisplayUseLogoEnabled(false);
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayShowTitleEnabled(false);
            bar.setCustomView(view,
                    new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private static int tabIdForIndex(final int tab) {
        switch (tab) {
            case 3:
                return R.id.tab4;
            case 4:
                return R.id.tab5;
            case 1:
                return R.id.tab2;
            case 2:
                return R.id.tab3;
            case 0:
            default:
                return R.id.tab1;
        }
    }

    private View inflateActionBarView(final int layoutId) {
        final LayoutInflater layoutInflater = LayoutInflater
                .from(getApplicationContext());
        final View view = layoutInflater.inflate(layoutId, null);

        setCustomActionBarView(view);
        return view;
    }

    /**
     * 切换到消息tab
     */
    final void showTalkTab() {
        visitorMode = false;
        boolean atta = false;
        if (talkFragment == null) {
            talkFragment = new TalkFragment(this);
            atta = true;
        }
        switchFragment(talkFragment, atta, "talk_f");

        currentTab = 2;
        inflateActionBarView(R.layout.main_xiaoxi_topview);
        refreshTalkFragment();
    }

    private void updateMatchDecorate() {
        if (tab1DecorateVisible) {
            matchFragment.refresh(true);
        }
    }

    /**
     * 更新未读消息数量显示
     */
    final void updateUnreadCount() {
        Log.d("MainUiActivity", "set unread msg count");
        long count = MessageManager.getInstance().getUnreadCount();
        if (0 == count) {
            /*
             * 大于99用...做限制，等于0不显示，否则根据count显示
             */
            unreadCountView.setText(null);
            unreadCountView.setVisibility(View.INVISIBLE);
        } else if ((1 <= count) && (99 >= count)) {
            unreadCountView.setVisibility(View.VISIBLE);
            unreadCountView.setText(String.valueOf(count));
        } else {
            unreadCountView.setVisibility(View.VISIBLE);
            unreadCountView.setText("...");
        }
    }

    final void refreshTalkFragment() {
        if (talkFragment == null) {
            talkFragment = getSupportFragmentManager().findFragmentByTag("talk_f");
        }
        if ((talkFragment != null) && (talkFragment instanceof TalkFragment)) {
            ((TalkFragment) talkFragment).refreshMessages();
        } else {
            Log.d("MainUiActivity", "talk fragment is null");
        }
    }

    final void showTab1Decorate() {
        tab1DecorateVisible = true;
        tab1Decorate.setVisibility(View.VISIBLE);
    }

    final void showTab5Decorate() {
        tab5Decorate.setVisibility(View.VISIBLE);
    }

    @Override
    public final void setupTitleBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
    }

    public final void selectTabByIndex(final int index) {
        tabGroup.check(tabIdForIndex(index));
    }

    @Override
    public final void onRenrenAuthorized(final OauthAccessToken result) {
        if (result == null) {
            return;
        }

        final String xml = getString(R.string.login_3rd_text, "renren", result.getToken());
        final MainUiBindAccountTask task = new MainUiBindAccountTask(this, AccountType.RENREN);
        task.execute(new String[] {
                "https://passport.appserver.example/user/binding", xml, });
    }

    @Override
    protected final void onAvatarPicked(final String uid) {
        Log.d("MainUiActivity", "avatar image picked:" + uid);
        ((MyselfFragment) myselfFragment).setNickname(uid);
    }

    @Override
    public final void onDataChanged() {
        updateUnreadCount();
    }

    @Override
    public final void onWeiboAuthorized(final OauthAccessToken result) {
        if (result == null) {
            return;
        }
        final String xml = getString(R.string.login_3rd_text, "weibo", result.getToken());
        final MainUiBindAccountTask task = new MainUiBindAccountTask(this, AccountType.WEIBO);
        task.execute(new String[] {
                "https://passport.appserver.example/user/binding", xml, });
    }

    /**
     * Return true if the match tab is the current tab.
     */
    public final boolean toWeiboToken() {
        return currentTab == 1;
    }

    /**
     * Logs out the current user.
     */
    public final void logout() {
        if (logoutTask != null) {
            logoutTask.cancel(true);
        }
        AppPrefs.clearUser();

        logoutTask = new LogoutTask(this);
        logoutTask.execute();
    }

    @Override
    protected final void onLifePicked(final String life) {
        Log.d("MainUiActivity", "Life image picked:" + life);
        ((MyselfFragment) myselfFragment).updateVipInfo(life);
    }

    /**
     * show the visitor's profile page.
     */
    public final void showVisitorProfile() {
        visitorMode = true;
        visitorFragment = new TabinfoFragment();

        switchFragment(visitorFragment, true, "visiter");

        final LayoutInflater layoutInflater = LayoutInflater
                .from(getApplicationContext());
        final View view = layoutInflater.inflate(R.layout.statu_back_menu, null);
        final View backBtn = view.findViewById(R.id.statu_back);
        backBtn.setOnClickListener(new MainUiClickListener(this));
        setCustomActionBarView(view);
    }

    @Override
    protected final void onIdPicked(final String identifier) {
        Log.d("MainUiActivity", "Identifier image picked:" + identifier);
    }

    public final void hideTab1Decorate() {
        tab1DecorateVisible = false;
        tab1Decorate.setVisibility(View.INVISIBLE);
        AppPrefs.setHasNewMatch(false);
    }

    public final void hideTab5Decorate() {
        tab5Decorate.setVisibility(View.INVISIBLE);
        AppPrefs.setHasNewZan(false);
    }

    /**
     * 选择用户页面
     */
    public final void selectMyselfTab() {
        tabGroup.check(R.id.tab5);
    }

    private DialogInterface.OnClickListener systemSettingListener = new MainUiDialogClickListener(this);

    public final void showSystemSettings() {
        new AlertDialog.Builder(this).setItems(R.array.system_setting, systemSettingListener)
                .create().show();
    }

    boolean exitPending;

    private Handler handler = new Handler();

    @Override
    public void onBackPressed() {
        if (visitorMode) {
            showTalkTab();
        } else if (exitPending) {
            super.onBackPressed();
        } else {
            exitPending = true;
            Toast.makeText(getApplicationContext(), TextConstants.pressBackAgainToExit, Toast.LENGTH_SHORT).show();
            handler.postDelayed(new MainUiHideRunnable(this), 6666);
        }
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        super.setupTitleBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        switch (checkedId) {
            case R.id.tab1:
                hideTab5Decorate();
                getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

                {
                    boolean shouldAdd = false;
                    if (statuFragment == null) {
                        shouldAdd = true;
                        statuFragment = new StatuFragment(this, new MainUiBottomBarListener(this), 0);
                    }
                    ((StatuFragment) statuFragment)
                            .bindClickListeners(inflateActionBarView(R.layout.statu_serch_menu));
                    switchFragment(statuFragment, shouldAdd, "tabinfo_f");
                }
                currentTab = 0;
                setTitle("");
                break;

            case R.id.tab2:
                boolean matchnew = false;
                if (matchFragment == null) {
                    matchnew = true;
                    matchFragment = new MatchFragment();
                }
                switchFragment(matchFragment, matchnew, "match_f");
                matchFragment.initHeader(inflateActionBarView(R.layout.match_head_view));
                currentTab = 1;

                if (matchFragment != null) {
                    updateMatchDecorate();
                    matchFragment.updateUsername();
                }
                break;

            case R.id.tab3:
                showTalkTab();
                break;

            case R.id.tab4:
                boolean created = false;
                if (crowdFragment == null) {
                    crowdFragment = new CrowdFragment();
                    created = true;
                }
                switchFragment(crowdFragment, created, "crowd_f");
                currentTab = 3;
                ((CrowdFragment) crowdFragment)
                        .bindFilterButton(inflateActionBarView(R.layout.crowheadview));
                ((CrowdFragment) crowdFragment).updateBottomHint();
                break;

            case R.id.tab5:
                boolean shouldCrtFragment = false;
                if (myselfFragment == null) {
                    shouldCrtFragment = true;
                    myselfFragment = new MyselfFragment();
                }
                ((MyselfFragment) myselfFragment)
                        .bindHeaderViews(inflateActionBarView(R.layout.myselfheadview));
                switchFragment(myselfFragment, shouldCrtFragment, "myself_f");
                currentTab = 4;
                setTitle("我的信息");
                break;
        }
    }

    @Override
    public void onClick(final View click) {
        switch (click.getId()) {
            case R.id.tab4:
                hideTab5Decorate();
                break;

            case R.id.tab2:
                updateMatchDecorate();
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ui);
        App.getInstance().currentActivity = this;
        App.mainActivity = this;
        if (TextUtils.isEmpty(App.getUss())) {
            AppUtils.startStartActivity(this);
            finish();
        } else {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            // AppPrefs.loadUser never gives null, so the saved has_user_info flag tells whether a profile was loaded
            if (!AppPrefs.hasUserInfo() || ((App) getApplication()).getCurrentUser() == null) {
                loadTask = new LoadUserTask(this);
                loadTask.execute();
            }
        }

        fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);
        tabGroup = (RadioGroup) findViewById(R.id.tabGroup);
        findViewById(R.id.tab1);
        matchTabButton = (RadioButton) findViewById(R.id.tab2);
        findViewById(R.id.tab3);
        findViewById(R.id.tab4);
        myselfTabButton = (RadioButton) findViewById(R.id.tab5);

        matchTabButton.setOnClickListener(this);
        myselfTabButton.setOnClickListener(this);

        unreadCountView = (TextView) findViewById(R.id.tab3Decorate);
        tab1Decorate = findViewById(R.id.tab1Decorate);
        tab5Decorate = findViewById(R.id.tab5Decorate);

        setupTitleBar();

        tabGroup.setOnCheckedChangeListener(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        setTitle(null);

        handleIntent(getIntent());

        TCAgent.init(this);

        if (AppPrefs.hasNewMatch()) {
            showTab1Decorate();
        }
        if (AppPrefs.hasNewZan()) {
            showTab5Decorate();
        }

        // Reward coins.
        final CoinRewardTask crTask = new CoinRewardTask();
        crTask.execute();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(final com.actionbarsherlock.view.Menu menu) {
        getSupportMenuInflater().inflate(R.menu.activity_main_ui, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_score:
                AppUtils.startActivityClearTop(this, ScoreActivity.class);
                return true;

            case R.id.menu_logout:
                logout();
                return true;

            case android.R.id.home:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppPrefs.saveTabIndex(getApplication(), currentTab);
        TCAgent.onPause(this);
        App.getInstance().stopPolling();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(App.getInstance().getAccountInfo().jid)) {
            // 出现异常情况，重新加载
            AppUtils.startStartActivity(this);
            finish();
        }
        if (currentTab == -1) {
            currentTab = AppPrefs.getTabIndex(getApplication());
        }
        tabGroup.check(tabIdForIndex(currentTab));
        updateUnreadCount();
        TCAgent.onResume(this);
        if (AppPrefs.hasNewMatch()) {
            showTab1Decorate();
        }
        if (AppPrefs.hasNewZan()) {
            showTab5Decorate();
        }
        // 更新菜单项
        invalidateOptionsMenu();
        visitorClickListener = new VisitorProfileClickListener(this);
        App.getInstance().startPolling();
    }

    @Override
    public void onStart() {
        super.onStart();

        // 注册Intent Receiver
        messageReceiver = new MainUiReceiver(this);
        IntentFilter intf = new IntentFilter();
        intf.addAction("com.alravan.jy.action.ON_NEW_MESSAGE");
        intf.addAction("com.alravan.jy.action.ON_NEW_MATCH");
        intf.addAction("com.alravan.jy.action.ON_NEW_ZAN");
        intf.addAction("com.faxner.othersprofile.update");
        intf.addAction("com.alravan.jy.action.has_new_statu");
        registerReceiver(messageReceiver, intf,
                "com.alravan.yuelao.permission.RECEIVE_MESSAGE_CORRELATION", null);
    }

    @Override
    protected void onDestroy() {
        // App.isStarted() tells whether the main screen is up.
        if (App.mainActivity == this) {
            App.mainActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
        }
    }

    public VisitorProfileClickListener visitorClickListener;
}
