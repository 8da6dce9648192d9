/*
 * Status-send completion callback that hands the result string to StatuFragment.handleStatuses
 * along with the fragment, filter and page it was created with.
 */
package com.alravan.jy.ui.fragment;

import com.alravan.jy.http.StatuUtils;
import com.alravan.jy.json.statu.StatuFilter;

final class StatuSendCallback implements StatuUtils.OnStatuSendComplete {
    private StatuFragment fragment;
    private final StatuFilter filter;
    private final int page;

    /**
     * All three values are captured once, so later changes to the fragment's filter or page do not
     * affect how this result is handled.
     */
    StatuSendCallback(StatuFragment fragment, StatuFilter filter, int page) {
        this.fragment = fragment;
        this.filter = filter;
        this.page = page;
    }

    @Override
    public final void onComplete(String result) {
        StatuFragment.handleStatuses(fragment, filter, page, result);
    }
}
