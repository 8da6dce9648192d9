/*
 * Waits out the splash in the background with SplashActivity.pauseForSplash. It then opens the
 * next screen, or shows a restart toast on a false result. The splash activity is finished in both
 * cases.
 */
package com.alravan.jy.ui;

import android.os.AsyncTask;
import android.widget.Toast;

/**
 * 闪光页面初始化操作任务
 */
final class SplashInitTask extends AsyncTask<Object, Object, Boolean> {

    private SplashActivity activity;

    /**
     * 构造闪光页面初始化操作任务
     * @param activity 启动页面
     */
    SplashInitTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Boolean doInBackground(final Object... params) {
        return SplashActivity.pauseForSplash();
    }

    @Override
    protected final void onPostExecute(final Boolean result) {
        super.onPostExecute(result);
        if (result) {
            activity.goToNextScreen();
        } else {
            Toast.makeText(activity.getApplicationContext(), "初始化失败 请重新启动应用", Toast.LENGTH_SHORT).show();
        }

        activity.finish();
    }
}
