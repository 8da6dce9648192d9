/*
 * Callback that hands a selected URL to its listener.
 */
package com.alravan.jy.ui.fragment;

public interface UrlSelectListener {
	public void onUrlSelected(String url);
}
