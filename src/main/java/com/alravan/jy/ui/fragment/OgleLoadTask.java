/*
 * Fetches the gift list with OgleApi.getGiftList in the background and hands it to the fragment's
 * adapter, which ignores a null result.
 */
package com.alravan.jy.ui.fragment;

import com.alravan.jy.api.OgleApi;
import com.alravan.util.ProgressTask;

import java.util.List;

final class OgleLoadTask extends ProgressTask {

    private OgleFragment ogleFragment;

    OgleLoadTask(OgleFragment ogleFragment) {
        this.ogleFragment = ogleFragment;
    }

    @Override
    protected final void onResultReady(Object o) {
        this.ogleFragment.adapter.setModels((List) o);
    }

    @Override
    protected final void runInBackground(Object... params) {
        setResult(OgleApi.getGiftList());
    }

    OgleLoadTask(OgleFragment ogleFragment, byte b) {
        this(ogleFragment);
    }

}
