/*
 * Hooks for a comment box being shown or hidden; StatuFragment calls onShown.
 */
package com.alravan.jy.ui.fragment;

public interface StatuPopupCallback {
	public void onShown();

	public void onHidden();
}
