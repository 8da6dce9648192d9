/*
 * Concrete touch image view that uses the base class's matrix fitting and zoom.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.util.AttributeSet;

public class ImageViewTouch extends ImageViewTouchBase {

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
