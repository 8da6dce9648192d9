/*
 * Saves a new nickname. The background step trims the input text, writes it into the fragment's
 * user and sends that user's basic info to SelfProfileManager. The result step then shows a toast
 * and closes the activity on success, or shows an alert on failure.
 */
package com.alravan.jy.ui.fragment;

import android.widget.Toast;

import com.alravan.jy.R;
import com.alravan.jy.api.SelfProfileManager;
import com.alravan.util.ProgressTask;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class NickNameSaveTask extends ProgressTask {

    private NickInputFragment nickInputFragment;

    public NickNameSaveTask(NickInputFragment fragment) {
        super(R.string.updateloading);
        this.nickInputFragment = fragment;
    }

    @Override
    protected final void onResultReady(Object o) {
        if (((Boolean) o).booleanValue()) {
            // Duration 0 is the value of Toast.LENGTH_SHORT.
            Toast.makeText(this.nickInputFragment.getActivity(), "更改昵称成功", 0).show();
            this.nickInputFragment.getActivity().finish();
            return;
        }
        Crouton.makeText(this.nickInputFragment.getActivity(), "更改昵称失败", Style.ALERT).show();
    }

    @Override
    protected final void runInBackground(Object... params) {
        this.nickInputFragment.user.nickname = this.nickInputFragment.nickInput.getText().toString().trim();
        // A return code of 0 is mapped to TRUE and any other code to FALSE.
        setResult(Boolean.valueOf(SelfProfileManager.getInstance().updateBasicInfo(this.nickInputFragment.user.toBasicInfo()) == 0));
    }
}
