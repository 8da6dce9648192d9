/*
 * Creates a payment order for the given product in the background, then acts on the UI thread. If
 * no order came back, it shows the stored error in an alert Crouton and dismisses the progress
 * dialog. Otherwise it signs the order and starts payment through PayFragment.startPay.
 */
package com.alravan.jy.ui.fragment;

import com.alravan.jy.json.OrderInfo;
import com.alravan.jy.paypment.PaypmentException;
import com.alravan.jy.paypment.ProductInfo;
import com.alravan.util.ProgressTask;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/** 订单生成Task */
final class PayOrderTask extends ProgressTask {

	/**
	 * Written on the background thread and read only when onResultReady gets no order.
	 */
	private String errorMessage;
	private PayFragment fragment;
	private ProductInfo product;

	public PayOrderTask(PayFragment fragment, ProductInfo product) {
		this.fragment = fragment;
		this.product = product;
	}

	@Override
	protected final void onResultReady(Object object) {
		OrderInfo order = (OrderInfo) object;
		if (order == null) {
			Crouton.makeText(fragment.getActivity(), errorMessage, Style.ALERT).show();
			fragment.dismissProgress();
		} else {
			final PayResultHandler resultHandler = new PayResultHandler(fragment, product);
			// The signed string comes from the fragment's payManager and goes to startPay along
			// with the order and a PayResultHandler for this product.
			final String paramXml = fragment.payManager.buildSignedOrderString(order);
			// The progress dialog stays open and is retitled, not dismissed, before payment
			// starts.
			fragment.progressDialog.setTitle("支付中...");
			PayFragment.startPay(fragment, order, paramXml, resultHandler);
		}
	}

	@Override
	protected final void runInBackground(Object... params) {
		OrderInfo order;
		try {
			order = fragment.payManager.createOrder(product);
		} catch (PaypmentException e) {
			// Keeps the message for the UI thread, which shows it in onResultReady.
			errorMessage = e.getErrorMessage();
			// Returning before setResult makes onResultReady receive null.
			return;
		}
		setResult(order);
	}
}
