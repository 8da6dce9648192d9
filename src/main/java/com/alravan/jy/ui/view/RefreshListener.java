/*
 * Callback asking its implementer to reload its content.
 */
package com.alravan.jy.ui.view;

public abstract interface RefreshListener {

	public abstract void refresh();
}
