/*
 * Callback run when the footer dialog's button is clicked.
 */
package com.alravan.jy.ui.view;

public interface FooterClickListener {
	public abstract void onFooterClick();
}
