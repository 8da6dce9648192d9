package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's response base.
 */
public abstract class BaseResp {
}
