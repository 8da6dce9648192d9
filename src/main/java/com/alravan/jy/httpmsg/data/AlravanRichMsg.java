package com.alravan.jy.httpmsg.data;

import com.alravan.jy.httpmsg.model.RichMessage;

/**
 * The attachment of a voice or picture message: its path on the static server and, for voice, its
 * length in seconds. Sent and received as the JSON body {"uri":..., "length":...}.
 */
public class AlravanRichMsg implements RichMessage {

	private static final long serialVersionUID = 1L;

	private String uri;

	private int length;

	public AlravanRichMsg() {
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
