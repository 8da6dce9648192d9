/*
 * Lets the user change a nickname. It inflates a layout holding NickInputFragment and passes it
 * the User from the "extar_data_user" extra. When that extra is absent the activity finishes
 * instead.
 */
package com.alravan.jy.ui;

import android.os.Bundle;

import com.alravan.jy.R;
import com.alravan.jy.json.User;
import com.alravan.jy.ui.fragment.NickInputFragment;

public class ChangeNickNameActvity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        NickInputFragment inputFragment = (NickInputFragment) getSupportFragmentManager().findFragmentById(R.id.change_nickname_fragment);
        User user = (User) getIntent().getSerializableExtra("extar_data_user");
        if (user == null) {
            finish();
        } else {
            inputFragment.setUser(user);
        }
    }
}
