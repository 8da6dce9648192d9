package com.alravan.jy.httpmsg.data;

/**
 * An item a data list can tell apart by a number and a text tag.
 */
public interface DataSupport {

	long getNumericTag();

	String getStringTag();
}
