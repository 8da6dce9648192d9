/*
 * Checked exception carrying a message string. The string is not passed to Exception, so
 * getMessage() returns null and callers read it through getErrorMessage.
 */
package com.alravan.jy.paypment;

/**
 * 
 * <code>PaypmentException</code>
 * 异常统一类
 */
public class PaypmentException extends Exception {
    private static final long serialVersionUID = 3768510987426524294L;
    private static final String TAG          = "PaypmentException";
    private             String msg;

    public PaypmentException(String msg) {
        this.msg = msg;
    }

    public String getErrorMessage() {
        return msg;
    }
}
