/*
 * A compact score row with a description, which may carry a left icon, and a zero-padded number,
 * bound from its layout in onFinishInflate. As in the other score row, setValues makes it
 * clickable and setDescription makes it inert.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravan.jy.R;

public class GetScoreItemView2 extends LinearLayout {

	private TextView descriptionView;
	private TextView numberView;
	public GetScoreItemView2(Context context) {
		super(context);
	}

	public GetScoreItemView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GetScoreItemView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setDescriptionIcon(int descriptionIconId) {
		// The icon sits to the left of the text; the zeros leave the other three sides empty.
		this.descriptionView.setCompoundDrawablesWithIntrinsicBounds(descriptionIconId, 0, 0, 0);
	}
	
	public final void setValues(int number, int description) {
		setClickable(true);
		setEnabled(true);
		if (descriptionView != null) {
			descriptionView.setText(description);
		}
		if (numberView != null) {
			// number is passed to setText(int) and so is read as a string resource id.
			numberView.setText(number);
		}
	}
	
	public final void setNumber(Integer number) {
		if (this.numberView != null && number != null) {
			String value = String.valueOf(number.intValue());
			// Single-character values get a leading zero: 7 becomes "07", while 12 and -5 stay as
			// they are.
			if (value.length() == 1) {
				value = "0" + value;
			}
			this.numberView.setText(value);
		}
	}

	public final void setDescription(int description) {
		this.descriptionView.setText(description);
		setClickable(false);
		setEnabled(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.descriptionView = (TextView) findViewById(R.id.scoreDescriptionTV);
		this.numberView = (TextView) findViewById(R.id.scoreNumberTV);
	}
}
