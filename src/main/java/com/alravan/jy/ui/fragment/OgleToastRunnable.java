/*
 * Runnable that shows a short toast with a fixed message on the OgleFragment's activity; duration
 * 0 is Toast.LENGTH_SHORT.
 */
package com.alravan.jy.ui.fragment;

import android.widget.Toast;

final class OgleToastRunnable implements Runnable {

    private OgleFragment ogleFragment;

    OgleToastRunnable(OgleFragment fragment) {
        this.ogleFragment = fragment;
    }

    @Override
    public final void run() {
        Toast.makeText(this.ogleFragment.getActivity(), "发送传情时出现了一点小问题，请稍后重试", 0).show();
    }

}
