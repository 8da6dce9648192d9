/*
 * Result subclass adding an integer result code.
 */
package com.alravan.jy.json.statu;

import com.alravan.jy.http.bean.response.Result;

/**
 * 简单的返回error类
 */
public class StatuResult extends Result {
    public int result;

}
