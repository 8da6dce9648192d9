/*
 * A score row that shows a description, a number and an optional seal image, with its child views
 * bound from the inflated layout in onFinishInflate. The setters switch the row between an
 * interactive state (setValues) and an inert one (setDescription, setDisabledStyle), so they must
 * run after inflation.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravan.jy.R;

public class GetScoreItemView extends FrameLayout {

	private TextView descriptionView;
	private TextView numberView;
	private ImageView decoratorView;

	public GetScoreItemView(Context context) {
		super(context);
	}

	public GetScoreItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GetScoreItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Description-only mode makes the row non-clickable and disabled; descriptionView must already
	 * be bound by onFinishInflate.
	 */
	public final void setDescription(int description) {
		this.descriptionView.setText(description);
		setClickable(false);
		setEnabled(false);
	}
	
	/**
	 * Both arguments go to TextView.setText(int), so each is read as a string resource id and not
	 * shown as a number; use setNumber for a literal value.
	 */
	public final void setValues(int number, int description) {
		setClickable(true);
		setEnabled(true);
		if (descriptionView != null) {
			descriptionView.setText(description);
		}
		if (numberView != null) {
			numberView.setText(number);
		}
	}
	
	/**
	 * A null number leaves the current text unchanged.
	 */
	public final void setNumber(Integer number) {
		if (this.numberView != null && number != null) {
			this.numberView.setText(String.valueOf(number.intValue()));
		}
	}
	
	public final void setDisabledStyle(boolean text, boolean palace) {
		setEnabled(false);
		setClickable(false);
		// Only the number's color changes here, taken from the score_des_color state list.
		numberView.setTextColor(getResources().getColorStateList(R.color.score_des_color));
	}

	public final void showSeal(int number) {
		decoratorView.setVisibility(View.VISIBLE);
		decoratorView.setImageResource(R.drawable.item_score_seal);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are looked up here, once inflation has added them; before this all three fields
		// are null.
		this.descriptionView = (TextView) findViewById(R.id.scoreDescriptionTV);
		this.numberView = (TextView) findViewById(R.id.scoreNumberTV);
		this.decoratorView = (ImageView) findViewById(R.id.scoreDecorator);
	}
}
