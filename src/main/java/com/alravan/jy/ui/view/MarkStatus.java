package com.alravan.jy.ui.view;

/**
 * State of a verification mark button (moved out of MySelfPageItem1, which is left out of the build).
 */
public enum MarkStatus {
	DISABLE, ENABLE, MARK;
}
