package com.alravan.jy.api;

import com.alravan.jy.http.bean.response.Result;

public class PayApi$OrderResult extends Result {

    public long order_id;

    /**
     * The argument is ignored; only Result's no-argument constructor runs.
     */
    public PayApi$OrderResult(android.support.v4.a.a payApi) {
        super();
    }

}
