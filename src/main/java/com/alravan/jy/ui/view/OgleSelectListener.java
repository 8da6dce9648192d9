package com.alravan.jy.ui.view;

import com.alravan.jy.json.OgleModel;

/**
 * Receives the model chosen from a floating card.
 */
public abstract interface OgleSelectListener {

	public abstract void onSelect(OgleModel paramOgleModel);
}
