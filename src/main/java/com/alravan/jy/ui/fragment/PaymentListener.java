/*
 * Callback through which a screen reports the product the user selected.
 */
package com.alravan.jy.ui.fragment;

import com.alravan.jy.paypment.ProductInfo;

public interface PaymentListener {
	void onProductSelected(ProductInfo info);
}
