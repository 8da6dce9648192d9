/*
 * Builds Alipay payment order data in two steps. createOrder copies a product into an OrderInfo,
 * posts point, money, product and channel as JSON to the order-create endpoint, and takes the
 * returned order id as the trade number. buildSignedOrderString then joins the order fields into a
 * quoted key=value string and appends a URL-encoded RSA signature and the sign type. createOrder
 * must run first, because the signed string reads the outTradeNo that it sets.
 */
package com.alravan.jy.paypment.alipay;

import com.alravan.jy.api.PayApi;
import com.alravan.jy.http.HttpUtils;
import com.alravan.jy.json.OrderInfo;
import com.alravan.jy.paypment.PaypmentException;
import com.alravan.jy.paypment.ProductInfo;
import com.alravan.util.AppUtils;
import com.alravan.util.DebugLog;
import com.google.gson.JsonObject;

import java.net.URLEncoder;

public class AlipayManager {
	private static AlipayManager instance;

	private AlipayManager() {
	}

	/**
	 * Creates the shared instance lazily, and creates a new one on the first call after reset
	 * clears it.
	 */
	public static AlipayManager getInstance() {
		if (instance == null) {
			synchronized (AlipayManager.class) {
				instance = new AlipayManager();
			}
		}
		return instance;
	}

	private static String format(String format, Object object) {
		return String.format(format, object);
	}

	public static void init() {
	}

	public static void reset() {
		instance = null;
	}

	public final OrderInfo createOrder(final ProductInfo productInfo)
			throws PaypmentException {
		final OrderInfo orderInfo = new OrderInfo();
		orderInfo.subject = productInfo.subject;
		orderInfo.body = productInfo.body;
		orderInfo.price = productInfo.price;
		orderInfo.point = productInfo.score;
		// Channel 2 is sent to the server as this order's channel; state starts at 0.
		orderInfo.channel = 2;
		orderInfo.state = 0;
		
		final JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("point", orderInfo.point);
        jsonObj.addProperty("money", orderInfo.price);
        jsonObj.addProperty("product", orderInfo.subject);
        jsonObj.addProperty("channel", orderInfo.channel);

		final PayApi.OrderResult orderResult = HttpUtils.post("https://api.example/credits/order/create", jsonObj.toString(),
				PayApi.OrderResult.class);

		// A missing response and an order id of 0 both count as failure, so the caller never gets
		// an order without a trade number.
		if (orderResult == null || orderResult.order_id == 0) {
			throw new PaypmentException("无法生成订单号，请稍后重试");
		}
		// The id is stored as a string because it goes straight into out_trade_no when the order
		// string is built.
		orderInfo.outTradeNo = String.valueOf(orderResult.order_id);
		return orderInfo;
	}

	public final String buildSignedOrderString(final OrderInfo orderInfo) {
		// Fields are joined in a fixed order with each value in double quotes; the signature
		// covers exactly this string, so sign and sign_type can only be appended afterwards.
		String orderInfoStr = format("partner=\"%s\"", "")
				+ "&"
				+ format("seller=\"%s\"", "")
				+ "&"
				+ format("out_trade_no=\"%s\"", orderInfo.outTradeNo)
				+ "&"
				+ format("subject=\"%s\"", orderInfo.subject)
				+ "&"
				+ format("body=\"%s\"", orderInfo.body)
				+ "&"
				+ format("total_fee=\"%s\"", orderInfo.price)
				+ "&"
				+ format("notify_url=\"%s\"",
						"https://api.example/credits/order/notify");
		
		DebugLog.log();
		
		String sign = AppUtils.signWithPrivateKey(orderInfoStr, "");
		String signlog = "sign:"+sign;
		
		DebugLog.log();
	
		// the signing key is blank here, so signing gives null: the order goes with an empty sign
		sign = sign == null ? "" : URLEncoder.encode(sign);
		orderInfoStr += "&sign=" + "\"" + sign + "\"";
		
		orderInfoStr += "&"
				+ "sign_type=\"RSA\"";

		String logF = "String orderInfo:" + orderInfoStr;
		DebugLog.log();
		return orderInfoStr;
	}
}
