package com.alravan.jy.message;

/**
 * 回调对象容器
 */
public final class CallbackHolder {
    SendCallback callback;

    // TODO need sync?
    public final void setCallback(SendCallback c) {
        callback = c;
    }

}
