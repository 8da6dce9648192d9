/*
 * Serializable value holder for one purchasable item: subject and body text, a float price and an
 * int score, all public and set together by the constructor.
 */
package com.alravan.jy.paypment;

import java.io.Serializable;

/**
 * 
 * <code>ProductInfo</code>
 * 支付商品
 */

public class ProductInfo implements Serializable {
    private static final long serialVersionUID = 6226124363957010546L;

    public String subject;
    public String body;
    public float  price;
    public int    score;

    public ProductInfo(String subject, String body, float price, int score) {
        this.subject = subject;
        this.body = body;
        this.price = price;
        this.score = score;
    }
}
