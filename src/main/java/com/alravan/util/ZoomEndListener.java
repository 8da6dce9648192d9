/*
 * Runs when a zoom animation ends: it marks the animator idle, then for action 1, the zoom-in,
 * loads imageUrl into zoomImage over the thumbnail, and for action 2, the zoom-out, finishes the
 * activity; other values only reset idle.
 */
package com.alravan.util;

import android.view.animation.Animation;

import com.nostra13.universalimageloader.core.ImageLoader;

final class ZoomEndListener implements Animation.AnimationListener{
    private ThumbnailZoomAnimator owner;
	private int action;

	public ZoomEndListener(ThumbnailZoomAnimator owner, int action){
		this.owner = owner;
		this.action = action;
	}

    public final void onAnimationEnd(Animation animation) {
    	owner.idle  = true;
    	if (action == 1) {
    		ImageLoader.getInstance().displayImage(owner.imageUrl, owner.zoomImage);
    		return;
    	}
    	if (action == 2) {
    		owner.activity.finish();
    		return;
    	}
    	return;
    }
    
    public final void onAnimationRepeat(Animation animation) {
    
    }
    
    public final void onAnimationStart(Animation animation) {
    
    }
}
