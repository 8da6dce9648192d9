/*
 * Shows the signed-in user's own profile screen: a base-info view and a VIP view bound to one
 * User, a score counter in the header menu, a settings button, the app version and a download
 * link. onCreateView wires every view, takes the cached profile from SelfProfileManager if none is
 * held yet, shows it, applies any nickname queued by setNickname, then starts MyselfUserLoadTask.
 * The user field is the shared state: refresh replaces it and invalidates the options menu, which
 * makes onPrepareOptionsMenu redraw the score. Package-level static helpers let other classes push
 * a user into the views, clear the first-entry flag or check profile completeness. The "enter"
 * flag in the "myself" preferences decides whether an incomplete profile gets a dialog or a
 * crouton.
 */
package com.alravan.jy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.json.User;
import com.alravan.jy.ui.BuyScoreActivity;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.jy.ui.command.ActivityHost;
import com.alravan.jy.ui.view.MyselfBaseInfo;
import com.alravan.jy.ui.view.MyselfVipView;
import com.alravan.jy.ui.view.Refreshable;
import com.alravan.util.AppUtils;
import com.alravan.util.DebugLog;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("NewApi")
public class MyselfFragment extends SherlockFragment implements View.OnClickListener, ActivityHost, Refreshable {
    private static final String TAG = MyselfFragment.class.getSimpleName();

    /**
     * Current profile, or null until one has been loaded; startActivity2 does nothing while it is
     * null.
     */
    User user;

    private TextView scoreMenuView;
    private Button settingButton;

    private MyselfBaseInfo baseInfoView;
    private MyselfVipView vipView;

    /**
     * Synchronized on the fragment, so two callers cannot interleave the two view updates and
     * leave them showing different users.
     */
    private synchronized void updateUserViews(User user) {
        baseInfoView.showUserInfo(user);
        vipView.bindUser(user);
    }

    static void showUser(MyselfFragment fragment, User user) {
        fragment.updateUserViews(user);
    }

    /**
     * Storing false makes every later checkProfileComplete call use the crouton instead of the
     * dialog.
     */
    static void clearEnterFlag(MyselfFragment fragment) {
        fragment.getActivity().getSharedPreferences("myself", Context.MODE_PRIVATE).edit()
                .putBoolean("enter", false).commit();
    }

    // Warns about an incomplete profile: a dialog on first entry, a crouton afterwards.
    static void checkProfileComplete(MyselfFragment fragment, User user) {
        // The profile counts as complete only with exactly 7 base-info fields, a non-empty icon
        // and a non-empty audio1; any one missing triggers the warning.
        boolean baseInfoComplete = user.getBaseInfoCount() == 7;
        boolean hasIcon = !TextUtils.isEmpty(user.icon);
        boolean hasAudio = !TextUtils.isEmpty(user.audio1);
        if (!(baseInfoComplete && hasIcon && hasAudio)) {
            // The flag defaults to true when never written, so the dialog keeps appearing until
            // clearEnterFlag stores false.
            if (fragment.getActivity().getSharedPreferences("myself", Context.MODE_PRIVATE).getBoolean("enter", true)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setMessage(R.string.dialog_added_info);
                builder.setPositiveButton("知道了", null);
                builder.create().show();
            } else {
                Crouton.makeText(fragment.getActivity(), "资料不全/头像未通过人海中找不到你", Style.ALERT).show();
            }
        }
    }

    @Override
    public final void refresh() {
        // A null load leaves the previous user in place; on success, invalidating the menu runs
        // onPrepareOptionsMenu again to show the new score.
        User user = SelfProfileManager.getInstance().loadMyProfile(0);
        if (user != null) {
            this.user = user;
            getSherlockActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public final void startActivity2(Intent intent, int requestCode) {
        if (user != null) {
            getActivity().startActivityFromFragment(this, intent, requestCode);
        }
    }

    @Override
    public final void finish2() {
    }

    /**
     * Must run before the menu is prepared, because onPrepareOptionsMenu writes to scoreMenuView
     * whenever a user is present.
     */
    public final void bindHeaderViews(View view) {
        view.findViewById(R.id.myslef_head_view_menu_layout)
            .setOnClickListener(new MyselfBuyScoreClickListener(this));
        scoreMenuView = (TextView) view.findViewById(R.id.myslef_head_view_my_score_menu_view);
    }

    public final void updateVipInfo(String uri) {
        if (vipView != null) {
            vipView.uploadPhoto(uri);
        }
    }

    private String pendingNickname = null;

    /**
     * Empty names are ignored; before onCreateView has bound baseInfoView the name is queued and
     * applied there, otherwise it is applied at once and the queue is cleared.
     */
    public final void setNickname(String nick) {
        if (!TextUtils.isEmpty(nick)) {
            if (baseInfoView == null) {
                pendingNickname = nick;
            } else {
                pendingNickname = null;
                baseInfoView.uploadAvatar(nick);
            }
        }
    }

    /**
     * Set to true at the end of onCreateView; onResume reloads the profile only while it is still
     * false.
     */
    AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myself_score_menu:
                AppUtils.startActivityClearTop(getActivity(), BuyScoreActivity.class);
                break;
            case R.id.myself_setting:
                ((MainUiActivity) getActivity()).showSystemSettings();
                break;
            case R.id.myself_hiapk:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://apk.hiapk.com/mc/d?i=201"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes everything added to the menu before this call, so this screen adds no items of
        // its own.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_myself, null);
        baseInfoView = (MyselfBaseInfo) rootview.findViewById(R.id.myself_base_info);
        vipView = (MyselfVipView) rootview.findViewById(R.id.myself_vip_info);
        TextView version = (TextView) rootview.findViewById(R.id.myself_version);
        String versionString = AppUtils.getAppVersionName();
        // The layout's text acts as the format pattern, with the version name substituted into its
        // placeholder.
        version.setText(String.format(version.getText().toString(), versionString));

        settingButton = (Button) rootview.findViewById(R.id.myself_setting);
        settingButton.setOnClickListener(this);

        baseInfoView.setFragment(this);

        vipView.setActivity(getSherlockActivity());
        vipView.setFragment(this);
        vipView.setListener(this);

        View hiapk = rootview.findViewById(R.id.myself_hiapk);
        if (hiapk != null) {
            hiapk.setOnClickListener(this);
        }

        // Keeps a profile that is already held, so recreating the view does not replace it with
        // the cached copy.
        if (user == null) {
            user = SelfProfileManager.getInstance().loadMyProfile(0);
        }

        // -1 when a profile is already on screen, otherwise the loading string resource; the value
        // is passed to the load task.
        int errorMessage = user != null ? -1 : R.string.loading;

        if (user != null)
            updateUserViews(user);

        // Applies a nickname that setNickname received before the views existed.
        if (!TextUtils.isEmpty(pendingNickname)) {
            baseInfoView.uploadAvatar(pendingNickname);
            pendingNickname = null;
        }


        new MyselfUserLoadTask(this, errorMessage).execute();

        initialized.set(true);
        return rootview;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (user != null) {
            // A null score counts as 0; %03d pads to three digits, so 7 shows as "007" while 1234
            // stays "1234".
            int userScore = (user.score == null) ? 0 : user.score;
            scoreMenuView.setText(String.format("%03d", userScore));
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log();
        getSherlockActivity().getSupportActionBar().setNavigationMode(
                ActionBar.NAVIGATION_MODE_STANDARD);

        // Only while initialized is still false does this reload the profile, publish it as the
        // app's current user, rebind both views and refresh the menu.
        if (!initialized.get()) {
            user = SelfProfileManager.getInstance().loadMyProfile(0);
            if (user != null) {
                App.getInstance().setCurrentUser(user);
                baseInfoView.showUserInfo(user);
                vipView.bindUser(user);
                getSherlockActivity().invalidateOptionsMenu();
            }
        }
    }

}
