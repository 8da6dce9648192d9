/*
 * Base AsyncTask that wraps subclass work in a conditional modal progress dialog and reports a
 * result kept outside the AsyncTask return value. doInBackground always returns null, so the
 * result travels only through setResult: runInBackground must call it before returning.
 * onPostExecute then passes that field, with getResultCode's value, to the callback if there is
 * one, and then to onResultReady.
 */
package com.alravan.util;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.alravan.jy.App;

public abstract class ProgressTask<T, Result> extends AsyncTask<T, Integer, Result> implements DialogInterface.OnKeyListener {

	private ProgressDialog progressDialog;
	private ResultCallback<Result> callback;
	private int messageResId;
	private Result result;

	public ProgressTask() {
		this(null, -1);
	}
	
	public ProgressTask(int messageResId) {
		this(null, messageResId);
	}

	public ProgressTask(ResultCallback<Result> callback, int message) {
		this.callback = callback;
		this.messageResId = message;
	}

	protected final void setResult(Result result) {
		this.result = result;
	}
	
	/**
	 * Code passed to the callback; 0 unless a subclass overrides it.
	 */
	protected int getResultCode() {
		return 0;
	}
	
	protected void onResultReady(Result result) {
	}
	
	@Override
	protected final Result doInBackground(T... params) {
		runInBackground((Object[]) params);
		return null;
	}
	
	protected abstract void runInBackground(Object... params);

	@Override
	protected final void onPreExecute() {
		// The dialog appears only when the network is connected and a message id was given; -1 means
		// no dialog.
		if (AppUtils.isNetworkConnected() && messageResId != -1) {
			String message = App.getInstance().getString(messageResId);
			// The dialog is built on the application context, which has no activity window, so it
			// needs a system-alert window type.
			progressDialog = new ProgressDialog(App.getInstance());
            progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(true);
            progressDialog.setOnKeyListener(this);
            progressDialog.setCancelable(false);
            progressDialog.show();
		}
	}
	
	@Override
	protected final void onPostExecute(Result result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (callback != null) {
			callback.onResult(getResultCode(), this.result);
		}
		onResultReady(this.result);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes Back so the non-cancelable dialog stays up until onPostExecute dismisses it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
	}
}
