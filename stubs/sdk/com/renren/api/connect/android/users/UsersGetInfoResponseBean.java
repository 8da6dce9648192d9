package com.renren.api.connect.android.users;

import com.renren.api.connect.android.common.ResponseBean;

/**
 * Stand-in for the Renren SDK's users.getInfo response.
 */
public class UsersGetInfoResponseBean extends ResponseBean {
}
