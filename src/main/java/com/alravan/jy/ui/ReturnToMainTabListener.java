/*
 * Dialog button handler that returns from the notice screen to MainUiActivity with tab_index 4,
 * then finishes the notice activity.
 */
package com.alravan.jy.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class ReturnToMainTabListener implements DialogInterface.OnClickListener {

    private PublicNoticeActivity activity;

    ReturnToMainTabListener(final PublicNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final Intent mainIntent = new Intent(activity, MainUiActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainUiActivity and removes activities above
        // it instead of stacking a new copy.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.putExtra("tab_index", 4);
        activity.startActivity(mainIntent);
        activity.finish();
    }
}
