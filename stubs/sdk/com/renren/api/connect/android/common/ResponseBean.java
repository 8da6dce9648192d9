package com.renren.api.connect.android.common;

/**
 * Stand-in for the Renren SDK's API response base.
 */
public class ResponseBean {
}
