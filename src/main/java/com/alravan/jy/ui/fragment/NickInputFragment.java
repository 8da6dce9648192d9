/*
 * Lets the user edit a nickname: onCreateView binds the text field, setUser fills it with the
 * user's current nickname, and the submit menu item either warns about an empty entry or starts
 * NickNameSaveTask with this fragment. setUser needs the view to exist already, because it writes
 * straight into nickInput.
 */
package com.alravan.jy.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alravan.jy.R;
import com.alravan.jy.json.User;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class NickInputFragment extends SherlockFragment {

    User user;
    EditText nickInput;

    /**
     * nickInput is null until onCreateView has run, so this must be called after the view is
     * created.
     */
    public final void setUser(User user) {
        this.user = user;
        nickInput.setText(this.user.nickname);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_submit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nikc_name, null);
        nickInput = (EditText) rootView.findViewById(R.id.nick_input);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_submit) {
            // Trimming makes a whitespace-only entry such as "   " count as empty, which shows the
            // alert instead of saving.
            String nick = nickInput.getText().toString().trim();
            if (TextUtils.isEmpty(nick)) {
                Crouton.makeText(getActivity(), "请输入昵称", Style.ALERT).show();
            } else {
                new NickNameSaveTask(this).execute();
            }
        }
        // The superclass result is returned even when the submit item was handled here.
        return super.onOptionsItemSelected(item);
    }

}
