/*
 * Shares to Weibo through StatusesAPI, using an OAuth token loaded from AppPrefs under the weibo
 * key. doShare uploads a local image file with the title and body as its text, then shows a
 * progress dialog that WeiboRequestListener dismisses. sharePoster instead posts a poster by URL
 * along with a comment. The static getPosterUrl and getComment also feed the QQ share in
 * LocationSharing.
 */
package com.alravan.jy.shared;

import android.app.ProgressDialog;
import android.content.Context;

import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.httpmsg.data.SharedInfo;
import com.alravan.jy.json.OauthAccessToken;
import com.alravan.util.AppPrefs;
import com.alravan.util.DebugLog;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.StatusesAPI;

import java.io.File;
import java.util.Random;

public final class WeiboShareHelper extends ShareTarget {
	/**
	 * Package-private so WeiboRequestListener can close it; it stays null until the first doShare.
	 */
	ProgressDialog progressDialog;
	private WeiboRequestListener listener = new WeiboRequestListener(this);

	public WeiboShareHelper(Context context) {
		super(context);
	}

	public static String getPosterUrl(int imageFileId) {
		int mRnd;
		String imageUrl;

		// nextInt(5) gives 0 to 4, so the number is 1 to 5; if nextInt returns 2, the URL ends in
		// 3.jpg.
		mRnd = new Random().nextInt(5) + 1;
		imageUrl = "http://static.example/lv/public/poster/";

		if (imageFileId == 0)
			imageUrl += mRnd + ".jpg";
		else
			imageUrl += mRnd + ".jpg";

		return imageUrl;
	}

	public static String getComment(int imageFileId) {
		String gender, comment;

		if (imageFileId == 0)
			gender = "";
		else
			gender = "";

		// The gender string is passed as the format argument of the SHARE_WEIBO_COMMENT resource.
		comment = App.getInstance().getString(
				R.string.SHARE_WEIBO_COMMENT, gender);

		return comment;
	}

	public final void sharePoster(Context context, int imageFileId) {
		if (listener == null)
			listener = new WeiboRequestListener(this);

		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		OauthAccessToken token = AppPrefs.loadOauthToken(context,
				"weibo");

		// The loaded token must not be null, or this line throws; only its expiry time and token
		// string are copied.
		accessToken.setExpiresTime(token.getExpiresTime());
		accessToken.setToken(token.getToken());

		StatusesAPI statusAPI = new StatusesAPI(accessToken);

		statusAPI.uploadUrlText(getComment(imageFileId),
				getPosterUrl(imageFileId), "0", "0", listener);
	}

	@Override
	protected final void doShare(Context context, SharedInfo info) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("");
		}

		Oauth2AccessToken accessToken = new Oauth2AccessToken();

		OauthAccessToken token = AppPrefs.loadOauthToken(context,
				"weibo");

		accessToken.setExpiresTime(token.getExpiresTime());
		accessToken.setToken(token.getToken());

		StatusesAPI statusAPI = null;

		statusAPI = new StatusesAPI(accessToken);

		File file = new File(info.localFile);

		// A missing file stops the share with a toast, before any upload starts or the dialog
		// appears.
		if (!file.exists()) {
			showToast("分享信息不完整");
			return;
		}

		String pathLog = "path " + file.toURI().toString() + " exist ===>"
				+ file.exists();

		DebugLog.debug();

		statusAPI.upload(info.title + " " + info.body, file.getAbsolutePath(),
				"0", "0", listener);

		// The listener dismisses this dialog when the upload completes or fails.
		progressDialog.show();
	}
}
