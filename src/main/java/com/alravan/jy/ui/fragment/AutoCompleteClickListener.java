/*
 * Opens an AutoCompleteTextView's suggestion list when it is clicked, so choices appear without
 * typing; clicks on any other view do nothing.
 */
package com.alravan.jy.ui.fragment;

import android.view.View;
import android.widget.AutoCompleteTextView;

final class AutoCompleteClickListener implements View.OnClickListener {

    AutoCompleteClickListener(Filter14Fragment fragment) {

    }

    @Override
    public final void onClick(View v) {
        if (v instanceof AutoCompleteTextView) {
            ((AutoCompleteTextView) v).showDropDown();
        }
    }

}
