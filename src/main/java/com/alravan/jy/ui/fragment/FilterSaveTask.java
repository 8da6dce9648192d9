/*
 * Saves the user's search criteria in the background while a saving dialog is shown. onPreExecute
 * opens the dialog, and doInBackground sends the first DemondAnother to SelfProfileManager.
 * onPostExecute closes the dialog, then either shows a toast and finishes the activity or shows an
 * error in the fragment.
 */
package com.alravan.jy.ui.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.json.DemondAnother;
import com.alravan.jy.ui.BaseFragmentActivity;
import com.alravan.util.TextConstants;

final class FilterSaveTask extends AsyncTask<DemondAnother, Integer, Boolean> {

    private FilterFragment filterFragment;
    private BaseFragmentActivity activity;

    public FilterSaveTask(FilterFragment filterFragment, BaseFragmentActivity activity) {
        this.filterFragment = filterFragment;
        this.activity = activity;
    }

    @Override
    protected final Boolean doInBackground(DemondAnother... demondAnother) {
        DemondAnother demond = demondAnother[0];
        // A null first argument skips the request and is reported as a failed save.
        if (demond == null) {
            return Boolean.FALSE;
        }
        // Only a return code of 0 is reported as success; any other code goes to the error branch.
        return SelfProfileManager.getInstance().updateQualification(demond) == 0 ? Boolean.valueOf(true) : Boolean.valueOf(false);
    }

    @Override
    protected final void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        this.activity.dismissProgressDialog();
        Boolean result = aBoolean;
        if (result) {
            Toast.makeText(this.activity, TextConstants.criteriaUpdated, Toast.LENGTH_LONG).show();
            this.activity.finish();
        } else {
            this.filterFragment.showError("\u4fdd\u5b58\u5931\u8d25");
        }
        // The finished task is dropped on both outcomes.
        this.filterFragment.demandTask = null;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.showSavingDialog();
    }

}
