package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's message: a media object, a title, a description and a thumbnail.
 */
public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public interface IMediaObject {
	}
}
