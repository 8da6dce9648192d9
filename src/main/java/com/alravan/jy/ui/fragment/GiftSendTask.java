/*
 * Sends a gift from OgleFragment in the background. It posts a JSON body built from the receiver's
 * jid and the gift model's id, name, cost and award. On errno 0 it also sends the gift model as a
 * JSON chat message to that jid. The result, carrying the model, goes to onResultReady, which
 * shows a toast and calls OgleFragment.payAndOpenChat on success, or passes the errno and model to
 * handleOgleResult.
 */
package com.alravan.jy.ui.fragment;

import android.widget.Toast;

import com.alravan.common.json.JsonUtils;
import com.alravan.jy.R;
import com.alravan.jy.api.OgleApi;
import com.alravan.jy.http.HttpUtils;
import com.alravan.jy.json.OgleModel;
import com.alravan.jy.message.MessageManager;
import com.alravan.util.ProgressTask;
import com.google.gson.JsonObject;

final class GiftSendTask extends ProgressTask {
	private OgleFragment fragment;

	public GiftSendTask(OgleFragment fragment) {
		super(R.string.gift_sending);
		this.fragment = fragment;
	}

	@Override
	protected final void onResultReady(Object result) {
		OgleApi.SendResult r = (OgleApi.SendResult) result;
		if (r != null) {
			OgleModel cmodel = r.model;
			int errno = r.errno;
			if (errno == 0) {
				Toast.makeText(fragment.getActivity(),
						"发送 " + cmodel.name + " 传情成功! 扣除积分 :"
								+ r.point, Toast.LENGTH_LONG).show();
				OgleFragment.payAndOpenChat(fragment,r.point);
			} else {
				OgleFragment.handleOgleResult(fragment,errno, r.model);
			}
		}
	}

	@Override
	protected final void runInBackground(Object... params) {
		// The caller must pass an OgleModel array; an empty array or a null first element ends the
		// task without a result.
		OgleModel[] models = (OgleModel[]) params;
		if (models == null || models.length == 0 || models[0] == null) {
			return;
		}
		String jid = fragment.profile.jid;
		OgleModel model = models[0];
		OgleRequestCallback callback = new OgleRequestCallback(fragment, models[0]);
		JsonObject body = new JsonObject();
		body.addProperty("jid", jid);
		body.addProperty("giftid", Integer.valueOf(model.id));
		body.addProperty("giftName", model.name);
		body.addProperty("point", Integer.valueOf(model.cost));
		body.addProperty("award", Integer.valueOf(model.award));
		OgleApi.SendResult result = HttpUtils.post(
				"https://passport.service.example/credits/gift/send",
				body.toString(), OgleApi.SendResult.class, callback);
		// A failed request (null) was already reported through the callback.
		if (result == null) {
			return;
		}
		if (result.errno == 0) {
			// The message is built from a clone of the model with img taken from getImg().
			OgleModel msgModel = model.clone();
			msgModel.img = model.getImg();
			String MsgJson = JsonUtils.toJson(msgModel);
			MessageManager.getInstance().sendJsonMsg(jid, MsgJson);
		}
		// The model is attached so onResultReady can name the gift in its toast.
		result.model = model;
		setResult(result);
	}
}
