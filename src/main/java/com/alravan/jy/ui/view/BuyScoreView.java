/*
 * Builds a score-purchase panel with five price items and a five-cell score display, all wired in
 * onFinishInflate once the layout's children exist. Each price button holds its product in its tag
 * and shares one click listener. setScore spreads a clamped score's digits over the display cells,
 * and the free-score button gets its own click listener.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravan.jy.R;
import com.alravan.jy.paypment.ProductInfo;

/**
 * 积分购买界面
 *
 */
public class BuyScoreView extends LinearLayout {

	/**
	 * Digit cells indexed from the right: index 0 holds the last digit, filled in reverse layout
	 * order in onFinishInflate.
	 */
	private TextView[] scoreViews;
	private ProductClickListener priceClickListener;
	/**
	 * Package-visible so other classes in this package can reach the listener set through
	 * setScoreListener.
	 */
	BuyScoreListener scoreListener;

	public BuyScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);

		scoreViews = new TextView[5];
		// One listener instance serves all five price buttons; the product it acts on travels in
		// each button's tag.
		priceClickListener = new ProductClickListener(this, (byte) 0);
	}

	@Override
	protected void onFinishInflate() {
		// purchase items
		View view1 = findViewById(R.id.buy_score_item_1);
		View view2 = findViewById(R.id.buy_score_item_2);
		View view3 = findViewById(R.id.buy_score_item_3);
		View view4 = findViewById(R.id.buy_score_item_4);
		View view5 = findViewById(R.id.buy_score_item_5);

		// 积分显示
		scoreViews[4] = (TextView) findViewById(R.id.myScoreView1);
		scoreViews[3] = (TextView) findViewById(R.id.myScoreView2);
		scoreViews[2] = (TextView) findViewById(R.id.myScoreView3);
		scoreViews[1] = (TextView) findViewById(R.id.myScoreView4);
		scoreViews[0] = (TextView) findViewById(R.id.myScoreView5);

		/** 
		 * 免费积分 
		 * */
		// free score button
		Button freeScoreButton = (Button) findViewById(R.id.free_score_btn);
		freeScoreButton.setOnClickListener(new ConfirmClickListener(this, (byte) 0));

		// The first item gets no score line; the others format the R.string.gift_buy_scroe
		// resource with a score total and a percentage.
		showScoreText(view2, 280, 9);
		showScoreText(view3, 630, 8);
		showScoreText(view4, 1850, 7);
		showScoreText(view5, 4800, 6);

		// The ProductInfo numbers repeat the price on the button and the score in the label, so
		// the two must be edited together.
		bindPriceButton(view1, "￥6", new ProductInfo("积分购买", "120积分", 6, 120));

		bindPriceButton(view2, "￥12", new ProductInfo("积分购买", "280积分", 12, 280));

		bindPriceButton(view3, "￥25", new ProductInfo("积分购买", "630积分", 25, 630));

		bindPriceButton(view4, "￥68", new ProductInfo("积分购买", "1850积分", 68, 1850));

		bindPriceButton(view5, "￥148", new ProductInfo("积分购买", "4800积分", 148, 4800));
	}

	private void showScoreText(View view, int total, int bonusPercent) {
		Object []args = new Object[]{total, bonusPercent};
		String desc = getResources().getString(R.string.gift_buy_scroe, args);

		TextView textView = (TextView) view.findViewById(R.id.score);
		textView.setText(desc);
	}

	private void bindPriceButton(View view, String price, ProductInfo product) {
		Button priceButton = (Button) view.findViewById(R.id.price_btn);
		priceButton.setText(price);
		priceButton.setTag(product);
		priceButton.setOnClickListener(priceClickListener);
	}

	/**
	 * Scores of zero or less change nothing; larger ones are clamped to 99999 so at most five
	 * digits fit the five cells. For 280, the chars are '2','8','0': i=0 gives j=2 (myScoreView3
	 * shows 2), i=1 gives j=1 (myScoreView4 shows 8), i=2 gives j=0 (myScoreView5 shows 0).
	 */
	public final void setScore(int score) {
		if (score > 0) {
			String text = String.valueOf(Math.min(99999, score));
			char[] chars = text.toCharArray();

			for (int i = 0; i < chars.length; ++i) {
				int j = chars.length - i - 1;
				scoreViews[j].setText(String.valueOf(chars[i]));
			}
		}
	}

	public final void setScoreListener(BuyScoreListener listener) {
		this.scoreListener = listener;
	}
}
