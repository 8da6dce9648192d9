package com.alravan.jy.ui.fragment;

/**
 * Notifies size changes
 */
public interface SizeChangeListener {

	/**
	 * callback on size changes
	 * 
	 * @param w
	 *            new size
	 * @param h
	 *            new size
	 */
	public void onSizeChanged(int w, int h);
}
