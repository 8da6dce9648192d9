/*
 * Posts a chat-check body with the same headers as HttpUtils and parses the reply as
 * ChatCheckResult.
 */
package com.alravan.jy.http.util;

import com.alravan.common.json.JsonUtils;
import com.alravan.jy.App;
import com.alravan.jy.http.bean.response.ChatCheckResult;
import com.alravan.util.DeviceInfoCollector;
import com.github.kevinsawicki.http.HttpRequest;

public class PostUtil {

	public static ChatCheckResult chatcheck(String postBody) {
		ChatCheckResult result = null;
		// Any exception while sending, reading or parsing is printed and leaves result null, so
		// callers must handle a null return; the status code is not checked, so an error body goes
		// to the parser too.
		try {
			HttpRequest request = HttpRequest
					.post("https://groupchat.backend.example/message/chat_check")
					.header("LANG", "zh_CN")
					.header("Content-Type", "application/json")
					.header("User-Agent", DeviceInfoCollector.getUserAgent())
					.header("Cookie", "uss=" + App.getUss())
					.acceptGzipEncoding().uncompress(true).send(postBody);
			String body = request.body("UTF-8");
			result = JsonUtils.fromJson(body, ChatCheckResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
