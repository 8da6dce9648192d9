package com.alravan.jy.httpmsg.data;

import com.alravan.common.json.JsonUtils;
import com.alravan.jy.http.HttpUtils;
import com.alravan.jy.http.bean.response.Result;
import com.alravan.jy.json.Path;
import com.alravan.util.FileUploader;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends one chat message to the chat server over HTTP. A voice or picture message first uploads
 * its local file; the server path then travels as the message body {"uri":..., "length":...},
 * which is what the receiving side parses into an AlravanRichMsg.
 */
public abstract class HttpMsgSendTask implements Runnable {

	public static final String SEND_URL = "https://groupchat.backend.example/message/send";

	public static final String UPLOAD_PIC_URL = "https://res.dating.example/v2/upload/msg/pic";

	public static final String UPLOAD_AUDIO_URL = "https://res.dating.example/v2/upload/msg/audio";

	protected AlravanMsg msg;

	public HttpMsgSendTask(AlravanMsg msg) {
		this.msg = msg;
	}

	/**
	 * Posts {"to", "contentType", "msgid", "body"} and returns the server's errno (0 = sent; 2002
	 * and 2003 are refusals). Throws when the request fails or the answer is no JSON result.
	 */
	public int sendPacketOverHttp() throws IOException {
		Map<String, Object> packet = new LinkedHashMap<String, Object>();
		packet.put("to", msg.getJid());
		packet.put("contentType", msg.getContentType());
		packet.put("msgid", msg.getMsgServerID());
		packet.put("body", msg.getMsgText() != null ? msg.getMsgText() : msg.getJsonText());
		Result result = HttpUtils.post(SEND_URL, JsonUtils.toJson(packet), Result.class);
		if (result == null) {
			throw new IOException("no answer from " + SEND_URL);
		}
		return result.errno;
	}

	/**
	 * Uploads the local file of a voice (1) or picture (2) message and puts its server path into
	 * the attachment and the message body. Throws when the upload is refused or fails.
	 */
	public void uploadFile() throws IOException {
		int type = msg.getContentType();
		if (type != 1 && type != 2) {
			return;
		}
		String url = type == 1 ? UPLOAD_AUDIO_URL : UPLOAD_PIC_URL;
		String mime = type == 1 ? "audio/amr" : "image/jpeg";
		String response = FileUploader.uploadFile(url, msg.getLocalFilePath(), mime);
		Path path = JsonUtils.fromJson(response, Path.class);
		if (path == null || path.errno != 0 || path.path == null) {
			throw new IOException("upload failed: " + response);
		}
		AlravanRichMsg richMsg = (AlravanRichMsg) msg.getMsgObj();
		richMsg.setUri(path.path);
		msg.setMsgText(JsonUtils.toJson(richMsg));
	}

	public abstract void run();
}
