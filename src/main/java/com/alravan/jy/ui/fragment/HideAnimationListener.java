/*
 * Animation callback for a StatuFragment. When the animation ends, it detaches the animation from
 * bottomLoadingLayout, sets that layout to GONE, and sets firstLoad to true. Start and repeat do
 * nothing.
 */
package com.alravan.jy.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

/** 隐藏动画 */
final class HideAnimationListener implements Animation.AnimationListener {

	private StatuFragment fragment;

	HideAnimationListener(StatuFragment statuFragment) {
		fragment = statuFragment;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		fragment.bottomLoadingLayout.clearAnimation();
		fragment.bottomLoadingLayout.setVisibility(View.GONE);
		fragment.firstLoad = true;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}
}
