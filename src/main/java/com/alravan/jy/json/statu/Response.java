/*
 * Plain response fields: a phone-binding flag, a uss value, the XMPP domain and an error number.
 */
package com.alravan.jy.json.statu;

public class Response{
    /**
     * 是否绑定了手机
     */
    public boolean bindPhone;
    public String uss;
    /**
     * xmpp的domain
     */
    public String domain;
    /**
     * 错误
     */
    public int errno;
    
    
}
