/*
 * Loads the user's own profile through SelfProfileManager and the coin configuration in the
 * background, then shows the profile in MyselfFragment. runInBackground stores the user on the
 * fragment and passes it as the result. If both the user and the host activity are present,
 * onResultReady renders the profile, rebuilds the options menu, checks profile completeness and
 * clears the enter flag. initialized is reset to false on every result.
 */
package com.alravan.jy.ui.fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alravan.jy.App;
import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.json.CoinConfig;
import com.alravan.jy.json.User;
import com.alravan.util.AppUtils;
import com.alravan.util.ProgressTask;

final class MyselfUserLoadTask extends ProgressTask {

    private MyselfFragment myselfFragment;

    MyselfUserLoadTask(MyselfFragment myselfFragment, int resId) {
        super(resId);
        this.myselfFragment = myselfFragment;
    }

    @Override
    protected final int getResultCode() {
        return 0;
    }

    @Override
    protected final void onResultReady(Object object) {
        User temp = (User) object;
        SherlockFragmentActivity mActivitySherlockActivity = this.myselfFragment.getSherlockActivity();
        // A null user or a detached fragment stops here without touching any view.
        if (temp == null || mActivitySherlockActivity == null) {
            this.myselfFragment.initialized.set(false);
            return;
        }
        this.myselfFragment.initialized.set(false);
        this.myselfFragment.user = temp;
        MyselfFragment.showUser(this.myselfFragment, temp);
        mActivitySherlockActivity.invalidateOptionsMenu();
        MyselfFragment.checkProfileComplete(this.myselfFragment, temp);
        MyselfFragment.clearEnterFlag(this.myselfFragment);
    }

    @Override
    protected final void runInBackground(Object... params) {
        // The user field is written on the background thread, and onResultReady assigns the same
        // object again from the result.
        this.myselfFragment.user = SelfProfileManager.getInstance().loadMyProfile(2);
        try {
            App.getInstance().coinConfig = AppUtils.fetchCoinConfig();
        }catch(Exception e){
            e.printStackTrace();
        }
        // The fallback config is installed whenever the fetch threw or returned null, so
        // coinConfig is non-null once this step finishes.
        if (App.getInstance().coinConfig == null) {
            CoinConfig coinConfig = new CoinConfig();
            coinConfig.register = 0;
            coinConfig.checkin = 0;
            coinConfig.bindweibo = 0;
            coinConfig.bindrenren = 0;
            coinConfig.v1 = 20;
            coinConfig.v2 = 50;
            coinConfig.v3 = 100;
            App.getInstance().coinConfig = coinConfig;
        }
        setResult(this.myselfFragment.user);
    }

    MyselfUserLoadTask(MyselfFragment myselfFragment, int resId, byte b) {
        this(myselfFragment, resId);
    }

}
