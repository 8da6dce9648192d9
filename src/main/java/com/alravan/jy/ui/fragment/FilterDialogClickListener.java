package com.alravan.jy.ui.fragment;

import android.content.DialogInterface;

final class FilterDialogClickListener implements DialogInterface.OnClickListener {

    private FilterFragment filterFragment;

    FilterDialogClickListener(FilterFragment fragment) {
        this.filterFragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The reset button is hidden in every mode, so nothing is done here.
    }

}
