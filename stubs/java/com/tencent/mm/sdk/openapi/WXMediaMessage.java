/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXMediaMessage of WeChat's SDK. The WeChat app is a host
 * program, so the SDK is a plain stand-in: a message's title, description, thumbnail and content
 * object.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	/**
	 * The content of a message: text, image or web page.
	 */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
