package com.alravan.jy.ui;

import android.os.AsyncTask;

/**
 * Opens the chat with the shown user (executed with the user's jid). No endpoint for paying
 * coins is known in the tree; the chat screen's own chat check decides whether chatting is
 * allowed.
 */
final class ConsumeCoinsTask extends AsyncTask<String, Object, String> {

    private PublicNoticeActivity activity;

    ConsumeCoinsTask(PublicNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final String doInBackground(String... params) {
        return params[0];
    }

    @Override
    protected final void onPostExecute(String jid) {
        super.onPostExecute(jid);
        activity.openChat();
    }
}
