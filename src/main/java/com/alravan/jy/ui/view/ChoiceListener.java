/*
 * Callback that receives the index of the option a user picked.
 */
package com.alravan.jy.ui.view;

public interface ChoiceListener {
	public abstract void onChoice(int index);
}
