/*
 * Shows the current user's score in a BuyScoreView inflated as the whole fragment view, and reacts
 * to the view's callbacks. Confirm opens ScoreActivity with the top of the stack cleared. A chosen
 * product is passed on to the PaymentListener set through setPurchaseListener; without one,
 * product clicks do nothing.
 */
package com.alravan.jy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.paypment.ProductInfo;
import com.alravan.jy.ui.ScoreActivity;
import com.alravan.jy.ui.view.BuyScoreListener;
import com.alravan.jy.ui.view.BuyScoreView;
import com.alravan.util.AppUtils;

public class BuyScoreFragment extends SherlockFragment implements BuyScoreListener {
	
	private BuyScoreView scoreView;
	private PaymentListener purchaseListener;
	
	public final void setPurchaseListener(PaymentListener purchaseListener) {
		this.purchaseListener = purchaseListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		scoreView = (BuyScoreView) inflater.inflate(R.layout.fragment_buy_score,
				null);
		// Reads the score from the current user when the view is created, so the shown value is
		// not refreshed while the view lives.
		scoreView.setScore(App.getInstance().getCurrentUser().score);
		scoreView.setScoreListener(this);
		return scoreView;
	}

	@Override
	public final void onConfirmClicked() {
		AppUtils.startActivityClearTop(getActivity(),ScoreActivity.class);
	}
	
	@Override
	public final void onProductClicked(ProductInfo p) {
		if (purchaseListener != null) {
			purchaseListener.onProductSelected(p);
		}
		
	}

}
