/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXWebpageObject of WeChat's SDK. The WeChat app is a
 * host program, so the SDK is a plain stand-in: a web page content (its link).
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	public WXWebpageObject(String webpageUrl) {
		this.webpageUrl = webpageUrl;
	}
}
