/*
 * When the container's fade ends, leaves it VISIBLE if the fade ended at exactly 1.0 and sets it
 * GONE otherwise; for example, zoomIn's 0.5 to 1 fade keeps it shown, and the 1 to 0.5 zoom-out
 * fade hides it.
 */
package com.alravan.util;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class ZoomVisibilityListener implements Animation.AnimationListener {
    private ThumbnailZoomAnimator owner;
    private final float endAlpha;

    ZoomVisibilityListener(ThumbnailZoomAnimator owner, float endAlpha) {
    	this.owner = owner;
        this.endAlpha = endAlpha;
    }

    public final void onAnimationEnd(Animation paramAnimation) {
        if (this.endAlpha != 1.0F){
        	owner.container.setVisibility(RelativeLayout.GONE);
        } else {
        	owner.container.setVisibility(RelativeLayout.VISIBLE);
        }
    }
    
    public final void onAnimationRepeat(Animation paramAnimation) {
    }
    
    public final void onAnimationStart(Animation paramAnimation) { 
    }
}
