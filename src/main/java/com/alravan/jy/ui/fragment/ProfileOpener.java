/*
 * Footer-click listener that opens OgleActivity for the author of the fragment's currentStatu,
 * passing a Profile built from that user's icon, nickname, authlevel and jid under
 * "EXTRA_profile".
 */
package com.alravan.jy.ui.fragment;

import android.content.Intent;

import com.alravan.jy.App;
import com.alravan.jy.json.Profile;
import com.alravan.jy.ui.OgleActivity;
import com.alravan.jy.ui.view.FooterClickListener;

final class ProfileOpener implements FooterClickListener {
    private StatuFragment fragment;

    ProfileOpener(StatuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFooterClick() {
        // The intent is built from App.currentActivity but started through the fragment.
        // currentStatu and its user must be non-null when the footer is clicked.
        Intent intent = new Intent(App.currentActivity, OgleActivity.class);
        Profile profile = new Profile();
        profile.icon = fragment.currentStatu.user.getIcon();
        profile.nickname = fragment.currentStatu.user.nickname;
        profile.authlevel = fragment.currentStatu.user.authlevel;
        profile.jid = fragment.currentStatu.user.getJid();
        intent.putExtra("EXTRA_profile", profile);
        fragment.startActivity(intent);
    }
}
