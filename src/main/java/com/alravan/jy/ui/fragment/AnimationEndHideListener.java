/*
 * Hides the StatuFragment's popup view as soon as the animation it listens to finishes; start and
 * repeat events do nothing.
 */
package com.alravan.jy.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

final class AnimationEndHideListener implements Animation.AnimationListener {
    private StatuFragment fragment;

    AnimationEndHideListener(StatuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // INVISIBLE keeps the popup's space in the layout, so surrounding views do not shift when
        // it disappears.
        fragment.popupWindowView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
