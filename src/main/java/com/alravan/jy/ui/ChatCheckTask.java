/*
 * Runs the chat check for one account off the UI thread and applies the outcome to a
 * SingleChatMessageList. doInBackground sends params[0] as a string through PostUtil.chatcheck.
 * onPostExecute then enables or disables chat by errno and may add the list's account to the
 * AppPrefs white list.
 */
package com.alravan.jy.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.alravan.jy.http.bean.response.ChatCheckResult;
import com.alravan.jy.http.util.PostUtil;
import com.alravan.util.AppPrefs;

final class ChatCheckTask extends AsyncTask<Object, Object, ChatCheckResult> {

    private SingleChatMessageList list;

    ChatCheckTask(SingleChatMessageList list) {
        this.list = list;
    }

    @Override
    protected final ChatCheckResult doInBackground(final Object... params) {
        Log.e("params[0].toString()", params[0].toString());
        ChatCheckResult result = PostUtil.chatcheck(params[0].toString());

        if (result != null) {
            Log.e("HttpUtils.post", result.toString());
        }

        return result;
    }

    @Override
    protected final void onPostExecute(final ChatCheckResult result) {
        super.onPostExecute(result);
        // A null result leaves both the chat state and the white list untouched.
        if (result != null) {
            if (result.errno == 2003) {
                list.disableChat();
            } else {
                list.enableChat();
            }

            // This is checked apart from 2003, so errno 2004 both enables chat and white-lists the
            // account.
            if (result.errno == 2004) {
                AppPrefs.addToWhiteList(list.account);
            }
        }
    }
}
