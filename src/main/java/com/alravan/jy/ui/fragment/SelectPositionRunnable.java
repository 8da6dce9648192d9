/*
 * Applies a position, fixed at construction, to V1Fragment's hometown city spinner when run.
 */
package com.alravan.jy.ui.fragment;

final class SelectPositionRunnable implements Runnable {

	private final int position;
	private V1Fragment fragment;

	SelectPositionRunnable(V1Fragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public final void run() {
		fragment.hometownCitySpinner.setSelection(position);
	}
}
