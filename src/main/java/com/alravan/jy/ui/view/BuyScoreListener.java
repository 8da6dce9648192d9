package com.alravan.jy.ui.view;

import com.alravan.jy.paypment.ProductInfo;

/**
 * 充值事件
 */
public interface BuyScoreListener {
	/**
	 * 点击支付
	 */
	void onConfirmClicked();
	
	/**
	 * 点击产品
	 */
	void onProductClicked(ProductInfo productInfo);
}
