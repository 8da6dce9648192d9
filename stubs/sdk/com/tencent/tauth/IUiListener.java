package com.tencent.tauth;

import org.json.JSONObject;

/**
 * Stand-in for the Tencent SDK's sign-in callback.
 */
public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
