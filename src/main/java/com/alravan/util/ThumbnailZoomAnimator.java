/*
 * Zooms a thumbnail from its place on screen to a centred, screen-fitting size inside an overlay
 * container. zoomIn measures the source view, places an ImageView copy at the same spot in the
 * container, shows the thumbnail and runs a scale-plus-translate animation. ZoomEndListener then
 * loads the full image, and a click runs ZoomClickListener's reverse animation, after which the
 * activity finishes. The package-private fields are the state those listeners read and write.
 */
package com.alravan.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

public final class ThumbnailZoomAnimator {
	private ImageView sourceView;
	ImageView zoomImage;
    Activity activity;
    private int statusBarHeight;
    private int originX;
    private int originY;
    private int imageWidth;
    private int imageHeight;
    
    private int screenWidth;
    private int screenHeight;
    
    private float scaleXRatio;
    private float scaleYRatio;
    
    /**
     * Cleared by ZoomClickListener when the zoom-out starts and set again by ZoomEndListener when
     * any zoom ends, so clicks during the zoom-out are ignored.
     */
    boolean idle = true;
    float scale;
    int translateX;
    int translateY;
    String imageUrl;
	private String thumbUrl;
	RelativeLayout container;

	public ThumbnailZoomAnimator(Activity activity, ImageView sourceView, RelativeLayout container, String thumbUrl, String imageUrl){
		this.activity = activity;
		this.sourceView = sourceView;
		this.container = container;
		this.thumbUrl = thumbUrl;
		this.imageUrl = imageUrl;
	}
	
	/**
	 * Fades the whole container; ZoomVisibilityListener sets its visibility from endAlpha when the
	 * fade ends.
	 */
	final void animateAlpha(float startAlpah, float endAlpha, long duration) {
        final AlphaAnimation zoomInAlpha = new AlphaAnimation(startAlpah, endAlpha);
        zoomInAlpha.setDuration(duration);
        zoomInAlpha.setAnimationListener(new ZoomVisibilityListener(this, endAlpha));
        container.startAnimation(zoomInAlpha);
    }
	
	/**
	 * Looks up the internal status_bar_height dimension through reflection; an exception at any
	 * step leaves the result 0.
	 */
	private int getStatusBarHeight() {  
        Class<?> c = null;  
        Object obj = null;  
        Field field = null;  
        int x = 0, sbar = 0;  
        try {  
            c = Class.forName("com.android.internal.R$dimen");  
            obj = c.newInstance();  
            field = c.getField("status_bar_height");  
            x = Integer.parseInt(field.get(obj).toString());  
            sbar = activity.getResources().getDimensionPixelSize(x);  
        } catch (Exception e1) {  
            e1.printStackTrace();  
        }  
        return sbar;  
    }
	
	public final void zoomIn() {
		container.setVisibility(RelativeLayout.VISIBLE);
        
        animateAlpha(0.5F, 1F, 300);
        
        container.setOnClickListener(new ZoomClickListener(this));
        
        int[] location = new int[2];
        sourceView.getLocationInWindow(location);
        originX = location[0];
        originY = location[1];
        imageWidth = sourceView.getWidth();
        imageHeight = sourceView.getHeight();
        
        statusBarHeight = getStatusBarHeight();
		// The status bar height is taken off both the y position and the screen height, so the
		// centring below measures from below the status bar.
		originY -= statusBarHeight;
        
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        screenHeight = metric.heightPixels; // 屏幕高度（像素）
        screenHeight -= statusBarHeight;
        
        // Example: a 1080x1920 screen, a status bar of 60 and a 200x300 source at window (100,
        // 460) give originY 400 and screenHeight 1860, so translateX = 540 - 200 = 340, translateY
        // = 930 - 550 = 380, and scale = min(5.4, 6.2) = 5.4.
        translateX = (screenWidth/2) - (originX + imageWidth/2);
        translateY = (screenHeight/2) - (originY + imageHeight/2);
        
        
        // Float division; a source width or height of 0, as before layout, makes the ratio
        // infinite.
        scaleXRatio = ((float)screenWidth)/imageWidth;
        scaleYRatio = ((float)screenHeight)/imageHeight;
        
        if (scaleXRatio > scaleYRatio) { // 取较小的缩放比。
        	scale = scaleYRatio;
        } else {
        	scale = scaleXRatio;
        }
        
        // A child left by an earlier zoomIn is reused with its first layout params, so repeated
        // calls do not stack views.
        if (container.getChildCount() == 0) {
	        zoomImage = new ImageView(activity);
	        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
	        ivParams.setMargins(originX, originY, 0, 0);
	        zoomImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        zoomImage.setLayoutParams(ivParams);
	        container.addView(zoomImage);
        } else {
	        zoomImage = (ImageView) container.getChildAt(0);
        }
        // The thumbnail shows first; ZoomEndListener swaps in imageUrl after the animation.
        ImageLoader.getInstance().displayImage(thumbUrl, zoomImage);
        
        AnimationSet animators = new AnimationSet(false);
        // The pivot is the view's own centre, so scaling keeps the centre in place and only the
        // translation moves it to the screen centre.
        final ScaleAnimation sa = new ScaleAnimation(1.0f, scale,  
            1.0f, scale, 
            Animation.RELATIVE_TO_SELF, 0.5f,  
            Animation.RELATIVE_TO_SELF, 0.5f);
        // Fill-after keeps the image enlarged and moved once the animation ends, since the view's
        // real layout never changes.
        sa.setFillAfter(true);
        animators.addAnimation(sa);
        final TranslateAnimation ta = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0F,
            Animation.ABSOLUTE,translateX,
            Animation.RELATIVE_TO_SELF, 0.0F,
            Animation.ABSOLUTE, translateY);
        ta.setFillAfter(true);
        animators.addAnimation(ta);
        animators.setInterpolator(new AccelerateInterpolator());
        animators.setAnimationListener(new ZoomEndListener(this, 1));
        animators.setDuration(300);
        animators.setFillAfter(true);
        
        zoomImage.startAnimation(animators);
	}
}
