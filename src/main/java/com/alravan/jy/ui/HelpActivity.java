/*
 * Shows a two-page help pager backed by HelpPagerAdapter, with the pages drawn from pageImages. A
 * click handled by onClick while the pager is on index 1, the last page, opens StartActivity with
 * the stack above it cleared and finishes. Clicks on the first page do nothing.
 */
package com.alravan.jy.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alravan.jy.R;
import com.alravan.util.AppUtils;

public class HelpActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager pager;
    private HelpPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, since window features must be requested
        // before content is set.
        this.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_help);
        this.pageImages = new int[]{R.drawable.pic_1, R.drawable.pic_2};
        this.pager = (ViewPager) this.findViewById(R.id.pager);
        this.pagerAdapter = new HelpPagerAdapter(this);
        this.pager.setAdapter(this.pagerAdapter);
    }

    int[] pageImages;

    @Override
    public void onClick(View v) {

        // Index 1 is the second of the two pages in pageImages.
        if (pager.getCurrentItem() == 1) {
            AppUtils.startActivityClearTop(this, StartActivity.class);
            finish();
        }

    }
}
