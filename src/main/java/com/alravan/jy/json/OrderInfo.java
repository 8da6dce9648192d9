/*
 * Describes a payment order with seller, partner, subject, body, point count, price, channel and
 * state, where the channel and state codes are defined as constants.
 */
package com.alravan.jy.json;

public class OrderInfo {

	@SuppressWarnings("unused")
	private static final String TAG = "OrderInfo";

	/**
	 * 等待充值
	 */
	public static final int STATE_PADDING = 0;
	/**
	 * 交易处理中
	 */
	public static final int STATE_PROCESS = 1;
	/**
	 * 交易失败
	 */
	public static final int STATE_FAILURE = 2;
	/**
	 * 交易成功
	 */
	public static final int STATE_SUCCESS = 4;

	/**
	 * 苹果支付渠道
	 */
	public static final int PAY_CHANNEL_APPLE = 1;
	/**
	 * 支付宝支付渠道
	 */
	public static final int PAY_CHANNEL_ALIPAY = 2;
	/**
	 * 银联支付渠道
	 */
	public static final int PAY_CHANNEL_UNIONPAY = 3;
	/**
	 * 快用渠道
	 */
	public static final int PAY_CHANNEL_KUAIYONG = 4;

	public String seller;
	public String partner;
	public String subject;
	public String body;
	public int point;
	public float price;
	/**
	 * Holds one of the PAY_CHANNEL_ codes, which run from 1 to 4.
	 */
	public int channel;
	/**
	 * Holds one of the STATE_ codes, whose values are 0, 1, 2 and 4, with no 3.
	 */
	public int state;
	public String outTradeNo;

}
