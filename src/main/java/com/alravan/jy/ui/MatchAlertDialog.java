/*
 * Builds one alert dialog whose message and button labels are string resources picked by an int
 * type. The caller's listener goes on the positive button. The negative button is set with a null
 * listener on every path.
 */
package com.alravan.jy.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alravan.jy.R;

/**
 * MatchAlertDialog
 */
public final class MatchAlertDialog {

    private final int                  type;
    private AlertDialog                dialog;

    /**
     * 构造提示对话框
     * @param context 上下文的Activity
     * @param type 提示类型
     */
    public MatchAlertDialog(Activity context, int type, DialogInterface.OnClickListener onClickListener) {
        this.type = type;

        // Types 1 and 2 keep the default negative label match_close; types 0 and 3 replace it.
        int messageRes  = 0, positiveRes = 0, negativeRes = R.string.match_close;
        if (this.type == 0) {
            // 提示用户完善资料
            messageRes   = R.string.match_lack_profile;
            positiveRes  = R.string.match_go_myprofile;
            negativeRes  = R.string.match_nextime;
        } else if (this.type == 1) {
            // 提示用户消耗积分
            messageRes   = R.string.match_consume_score;
            positiveRes  = R.string.match_agree_watch;
        } else if (this.type == 2) {
            // 提示用户积分不足
            messageRes   = R.string.match_lack_score;
            positiveRes  = R.string.match_get_score;
        } else if (this.type == 3) {
            // 提示用户认证头像
            messageRes  = R.string.gift_verify_avatar_fail_title;
            positiveRes = R.string.gift_verify_avatar_fail_btn1;
            negativeRes = R.string.gift_verify_avatar_fail_btn2;
        } else {
            messageRes  = 0;
            negativeRes = 0;
        }

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage(messageRes);
        builder.setPositiveButton(positiveRes, onClickListener)
               .setNegativeButton(negativeRes, null);

        // The dialog is built once here, and show may be called any number of times.
        dialog = builder.create();
    }

    /**
     * 显示对话框
     */
    public final void show() {
        // Showing is skipped while the dialog is already visible, so repeated calls do not stack.
        if ((dialog != null) && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
