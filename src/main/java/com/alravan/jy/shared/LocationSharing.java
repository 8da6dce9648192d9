/*
 * Sends the device's location to the profile service and starts a QQ share of a poster.
 * updateLocation is a blocking HTTP call that needs a cookie from App and returns the server's
 * errno or 404. shareToQq builds a Bundle from string resources and from WeiboShareHelper's poster
 * URL and comment, then posts it asynchronously with a QqRequestListener that only logs the
 * outcome.
 */
package com.alravan.jy.shared;

import android.os.Bundle;
import android.util.Log;

import com.alravan.common.json.JsonUtils;
import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.http.bean.response.Result;
import com.alravan.jy.json.Geo;
import com.alravan.util.DeviceInfoCollector;
import com.github.kevinsawicki.http.HttpRequest;
import com.tencent.tauth.Tencent;

public class LocationSharing {

	private static LocationSharing instance;

	public static int updateLocation(double latitude, double longitude) {
		// The 404 is returned unchanged when there is no cookie, the request fails, or the
		// response does not yield a Result.
		int returnCode = 404;

		if (App.getCookie() != null) {
			Geo geo = new Geo();

			geo.lat = latitude;
			geo.lon = longitude;

			String jsonBody = JsonUtils.toJson(geo);
			String json = null;

			// A network error is logged and leaves json null, so the parse below either throws and
			// is caught or yields no Result; the default code survives in both cases.
			try {
				json = HttpRequest
						.post("https://service.example/profile/location")
						.header("LANG", "")
						.header("Content-Type", "application/json")
						.header("User-Agent",
								DeviceInfoCollector.getUserAgent())
						.header("Cookie", App.getCookie() + "").acceptGzipEncoding()
						.uncompress(true).send(jsonBody).body("UTF-8");
			} catch (Exception e) {
				Log.d("", "error", e);
			}

			Result result;

			try {
				result = JsonUtils.fromJson(json, Result.class);
				if (result != null) {
					// For example, a response whose errno field is 0 makes the method return 0
					// instead of 404.
					returnCode = result.errno;
				}
			} catch (Exception e) {
				Log.d("", "json", e);
			}
		}

		return returnCode;
	}

	public static synchronized LocationSharing getInstance() {
		if (instance == null)
			instance = new LocationSharing();

		return instance;
	}

	/**
	 * 分享到QQ
	 */
	public static void shareToQq(int gender) {
		Tencent qqTencent = Tencent
				.createInstance("",
						App.getInstance());
		Bundle bundle = new Bundle();
		// The poster URL is fetched once, so url and images carry the same randomly chosen poster;
		// calling getPosterUrl twice could pick two different ones.
		String imageUrl = WeiboShareHelper
				.getPosterUrl(gender);

		bundle.putString("title", App.getInstance()
				.getResources()
				.getString(R.string.SHARE_QQ_TITLE));
		bundle.putString("url", imageUrl);
		bundle.putString("site",
				App.getInstance().getResources()
						.getString(R.string.SHARE_QQ_TITLE));
		bundle.putString("fromurl", App.getInstance().getResources()
				.getString(R.string.SHARE_QQ_FROMURL));
		bundle.putString("comment",
				WeiboShareHelper.getComment(gender));
		bundle.putString("summary",
				App.getInstance().getResources()
						.getString(R.string.SHARE_QQ_SUMMARY));
		bundle.putString("images", imageUrl);
		bundle.putString("type", "4");

		qqTencent.requestAsync("share/add_share", bundle,
				"POST", new QqRequestListener(), null);
	}
}
