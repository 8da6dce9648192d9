/*
 * Callback interface that receives a picked Class.
 */
package com.alravan.jy.ui.fragment;

public interface ClassPickListener {
	void onClassPicked(Class<?> clazz);
}
