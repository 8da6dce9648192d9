package com.alravan.jy;

/**
 * Styleable attribute sets the custom views read from their layout attributes.
 */
public final class Styleables {
	/** WeiboTagView/ZanTagView: tag text size, spacing, text colour and two tag dimensions. */
	public static final int[] WeiboTag = R.styleable.WeiboTag;

	private Styleables() {
	}
}
