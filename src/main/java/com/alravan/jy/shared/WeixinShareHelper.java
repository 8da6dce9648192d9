/*
 * Shares a web page link to WeChat, either to a chat or to the timeline. The constructor creates
 * and registers the API object, then passes it the activity's intent so that any WeChat callback
 * carried there reaches onReq or onResp, which only show a toast. doShare wraps the url, title,
 * body and an 80x80 JPEG thumbnail of info.thumb into a SendMessageToWX request.
 */
package com.alravan.jy.shared;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.alravan.jy.httpmsg.data.SharedInfo;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public final class WeixinShareHelper extends ShareTarget implements
		IWXAPIEventHandler {

	private Context context;
	private IWXAPI api;

	public WeixinShareHelper(Context context, Intent intent) {
		super(context);
		this.context = context;
		api = WXAPIFactory.createWXAPI(context, "", false);
		api.registerApp("");
		api.handleIntent(intent, this);
	}

	/**
	 * 分享逻辑
	 */
	@Override
	protected final void doShare(Context context, SharedInfo info) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = info.url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = info.title;
		msg.description = info.body;
		Bitmap.createScaledBitmap(info.thumb, 150, 150, false);
		// info.thumb must not be null, because toThumbnailBytes reads its size right away.
		msg.thumbData = toThumbnailBytes(info.thumb, false);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Only wx-timeline selects the timeline; any other type, including wx-session, goes to a
		// chat.
		req.scene = "wx-timeline".equals(info.sharedType) ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		// The current time in milliseconds serves as the transaction id that tells requests apart.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;

		api.sendReq(req);
	}

	public final boolean isWeChatInstalled() {
		return api.isWXAppInstalled();
	}

	public final boolean supportsTimeline() {
		return api.getWXAppSupportAPI() >= 553779201;
	}

	@Override
	public final void onReq(BaseReq req) {
		Toast.makeText(context, "on req..", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onResp(BaseResp resp) {
		Toast.makeText(context, "on resp..", Toast.LENGTH_SHORT).show();
	}
}
