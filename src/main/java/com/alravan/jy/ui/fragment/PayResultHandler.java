/*
 * Handler for PayFragment payment outcomes: every message dismisses the progress display, and a
 * message with what 1 passes its String obj, together with the product given at construction, to
 * PayFragment.handlePayResult.
 */
package com.alravan.jy.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.alravan.jy.paypment.ProductInfo;
import com.alravan.util.DebugLog;

final class PayResultHandler extends Handler {
		/**
		 * Current product
		 */
		private ProductInfo product;
		/**
		 * Parent fragment
		 */
		private PayFragment fragment;

		public PayResultHandler(PayFragment fragment,
				ProductInfo mCurrentProduct) {
			this.fragment = fragment;
			this.product = mCurrentProduct;
		}

		@Override
		public final void handleMessage(Message msg) {
			// obj must be a String or null, or the cast throws.
			String result = ((String) msg.obj);
			String tag = fragment.TAG;
			String logMessage = "pay result : " + result;
			DebugLog.log();
			fragment.dismissProgress();
			switch (msg.what) {
			case 1:
				PayFragment.handlePayResult(fragment, result, product);
				break;
			default:
				break;
			}
		}
	}
