/*
 * Hosts OgleFragment full screen with an up button.
 */
package com.alravan.jy.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.alravan.jy.ui.fragment.OgleFragment;

/**
 * 传情: 装载OgleFragment, intent的extras (EXTRA_profile) 作为它的参数.
 */
public class OgleActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the fragment itself, so adding another here
        // would stack a second copy.
        if (savedInstanceState == null) {
            OgleFragment fragment = new OgleFragment();
            fragment.setArguments(getIntent().getExtras());

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The class-name tag lets the fragment be found again with findFragmentByTag.
            ft.replace(android.R.id.content, fragment, fragment.getClass().getName()).commit();
        }
    }
}
