/*
 * Shows a centered floating card for one model, filling name, cost, popularity and award figures
 * and an image. The card's optional button and close button each dismiss it through their own
 * listener; the confirm listener reports the model to the select listener. Listeners read the
 * select listener when clicked, so it may be set after construction, as long as that happens
 * before a click. show must be called to display the card.
 */
package com.alravan.jy.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravan.jy.R;
import com.alravan.jy.json.OgleModel;
import com.alravan.util.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class OgleCardDialog {

	/**
	 * Read at click time by the confirm and close listeners; null means no one is told about the
	 * choice.
	 */
	OgleSelectListener selectListener;
	private Dialog dialog;
	private ImageLoader imageLoader;
	/**
	 * When false, as with the two-argument constructor, the action button is hidden and only the
	 * close button remains.
	 */
	private boolean showButton;

	public OgleCardDialog(Context context, OgleModel ogleModel) {
		this(context, false, ogleModel);
	}

	public OgleCardDialog(Context context, boolean needBtn, OgleModel ogleModel) {
		imageLoader = ImageLoaderManager.getInstance().getImageLoader();

		dialog = new Dialog(context, R.style.TransparentDialog_Normal);
		this.showButton = needBtn;

		View cardView = LayoutInflater.from(context).inflate(R.layout.ogle_card_float, null);

		dialog.setContentView(cardView);

		// Touching outside does not close the card, so it is closed through its buttons.
		dialog.setCanceledOnTouchOutside(false);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		// A system alert window can appear above other apps' windows, which requires the system
		// alert window permission.
		window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		OgleModel ogleData = ogleModel;
		Dialog dialogTmp = dialog;

		ImageView img = (ImageView) cardView.findViewById(R.id.ogle_card_float_img);
		TextView name = (TextView) cardView.findViewById(R.id.ogle_float_name);
		TextView consume = (TextView) cardView.findViewById(R.id.ogle_card_float_consume_score);
		TextView otherPopular = (TextView) cardView.findViewById(R.id.ogle_card_float_other_popular);
		TextView sevenPopular = (TextView) cardView.findViewById(R.id.ogle_card_float_seven_popular);
		Button btn = (Button) cardView.findViewById(R.id.ogle_card_float_btn);
		ImageButton closeBtn = (ImageButton) cardView.findViewById(R.id.ogle_card_float_close_btn);
		btn.setVisibility(showButton ? View.VISIBLE : View.GONE);
		// The layout's preset texts act as format templates: a template such as "Cost %s" with a
		// cost of 50 becomes "Cost 50".
		String consumeText = consume.getText().toString();
		String otherPopularText = otherPopular.getText().toString();
		String _7PopularText = sevenPopular.getText().toString();

		String consumeStr = String.format(consumeText, ogleData.cost);
		// This template takes two values, popularity then award, in that order.
		String otherPopularStr = String.format(otherPopularText,
				ogleData.popularity, ogleData.award);
		String _7PopularStr = String.format(_7PopularText,
				ogleData.popularityPerDay);

		name.setText(ogleData.name);
		consume.setText(consumeStr);
		otherPopular.setText(otherPopularStr);
		sevenPopular.setText(_7PopularStr);

		String url = ogleData.getImg();
		boolean onCache = ImageLoaderManager.isImageOnCache(url, img);
		// The placeholder is set only on a cache miss, so a cached image is not briefly replaced
		// before the loader draws it.
		if (!onCache) {
			img.setImageResource(R.drawable.gift_item_img_bg);
		}
		imageLoader.displayImage(url, img);

		btn.setOnClickListener(new OgleConfirmListener(this, dialogTmp, ogleData));

		closeBtn.setOnClickListener(new OgleCloseListener(this, dialogTmp, ogleData));
	}

	public final void show() {
		dialog.show();
	}

	public final void setSelectListener(OgleSelectListener listener) {
		selectListener = listener;
	}
}
