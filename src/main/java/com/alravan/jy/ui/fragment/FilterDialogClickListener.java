package com.alravan.jy.ui.fragment;

import android.content.DialogInterface;

final class FilterDialogClickListener implements DialogInterface.OnClickListener {

    private FilterFragment filterFragment;

    FilterDialogClickListener(FilterFragment fragment) {
        this.filterFragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Clears the fragment's stored dialog reference whatever button was pressed.
        FilterFragment.setDialog(this.filterFragment, null);
    }

}
