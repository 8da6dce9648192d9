/*
 * Declares the payment order answer: a Result that also carries the numeric order id.
 */
package com.alravan.jy.api;

import com.alravan.jy.http.bean.response.Result;

/**
 * Payment answers.
 */
public class PayApi {

    public static class OrderResult extends Result {

        public long order_id;

    }
}
