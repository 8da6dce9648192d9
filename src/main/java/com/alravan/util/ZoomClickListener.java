/*
 * Reverses the zoom on a click in the container. While idle, it fades the container toward half
 * alpha and animates zoomImage from the stored scale and offsets back to its source size and
 * place; ZoomEndListener with action 2 then finishes the activity.
 */
package com.alravan.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

final class ZoomClickListener implements View.OnClickListener {
	private ThumbnailZoomAnimator zoom;
	
	ZoomClickListener(ThumbnailZoomAnimator zoom){
		this.zoom = zoom;
	}
	
	public final void onClick(View v) {
		if(zoom.idle){
			zoom.animateAlpha(1, 0.5F, 300);
	    
			// Cleared before the animation so clicks during it do nothing; ZoomEndListener sets it
			// back.
			zoom.idle = false;
			AnimationSet animators = new AnimationSet(false);
			final ScaleAnimation sa = new ScaleAnimation(zoom.scale, 1.0f,  
			    zoom.scale, 1.0f,  
			    Animation.RELATIVE_TO_SELF, 0.5f,  
			    Animation.RELATIVE_TO_SELF, 0.5f);
			sa.setFillAfter(true);
			animators.addAnimation(sa);
			final TranslateAnimation ta = new TranslateAnimation(
			    Animation.ABSOLUTE, zoom.translateX, 
			    Animation.RELATIVE_TO_SELF, 0.0F,
			    Animation.ABSOLUTE,zoom.translateY, 
			    Animation.RELATIVE_TO_SELF, 0.0F );
			ta.setFillAfter(true);
			animators.addAnimation(ta);
			animators.setAnimationListener(new ZoomEndListener(zoom, 2));
			animators.setFillAfter(true);
			animators.setDuration(300);
			
			zoom.zoomImage.startAnimation(animators);
		}
	}
}
