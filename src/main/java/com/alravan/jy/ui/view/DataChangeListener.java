/*
 * Callback fired after the underlying list data has changed.
 */
package com.alravan.jy.ui.view;

public abstract interface DataChangeListener
{
  public abstract void onDataChanged();
}
