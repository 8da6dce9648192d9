/*
 * Shows the fragment_myself layout as an ImagePickActivity; every pick callback and the click
 * handler are empty, so picked values and clicks have no effect here.
 */
package com.alravan.jy.ui;

import android.os.Bundle;
import android.view.View;

import com.alravan.jy.R;

public class Myself extends ImagePickActivity implements View.OnClickListener {

    @Override
    protected final void onAvatarPicked(final String uid) {
    }

    @Override
    protected final void onIdPicked(final String identifier) {
    }

    @Override
    protected final void onLifePicked(final String life) {
    }

    @Override
    public void onClick(final View click) {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_myself);
    }
}
