/*
 * Passes the ProductInfo held in the clicked view's tag to the owning BuyScoreView's
 * scoreListener; a missing tag or a null listener makes the click a no-op.
 */
package com.alravan.jy.ui.view;

import android.view.View;

import com.alravan.jy.paypment.ProductInfo;

final class ProductClickListener implements View.OnClickListener {
	private BuyScoreView owner;

	private ProductClickListener(BuyScoreView view) {
		this.owner = view;
	}
	
	ProductClickListener(BuyScoreView view, byte b) {
		this(view);
	}

	@Override
	public final void onClick(View view) {
		ProductInfo productInfo = (ProductInfo) view.getTag();
		if (productInfo != null && owner.scoreListener != null) {
			owner.scoreListener .onProductClicked(productInfo);
		}
	}
}
