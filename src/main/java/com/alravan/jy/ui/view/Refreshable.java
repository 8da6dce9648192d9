package com.alravan.jy.ui.view;

/**
 * refresh interface
 * 
 *
 */
public interface Refreshable {
	/**
	 * request data refresh
	 */
	void refresh();
}
