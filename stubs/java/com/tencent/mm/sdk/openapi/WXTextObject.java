/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXTextObject of WeChat's SDK. The WeChat app is a host
 * program, so the SDK is a plain stand-in: a text content.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	public WXTextObject(String text) {
		this.text = text;
	}
}
