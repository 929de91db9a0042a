/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPI of WeChat's SDK. The WeChat app is a host
 * program, so the SDK is a plain stand-in: the app's link to WeChat.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	/**
	 * Hands the request to WeChat; false when it could not.
	 */
	boolean sendReq(BaseReq req);
}
