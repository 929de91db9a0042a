/*
 * Stand-in for com.baidu.sharesdk.weixin.WXAPIWrapper of the Baidu share SDK: makes and registers
 * the WeChat API for an app key, and keeps both for the WeChat senders.
 */
package com.baidu.sharesdk.weixin;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXAPIWrapper {
	private static String appKey;
	private static IWXAPI api;

	/**
	 * A new API registered with appKey; it and the key become the ones the senders use.
	 */
	public static IWXAPI createWXAPI(Context context, String appKey) {
		IWXAPI made = WXAPIFactory.createWXAPI(context, appKey);
		made.registerApp(appKey);
		WXAPIWrapper.appKey = appKey;
		api = made;
		return made;
	}

	/**
	 * The API last made, or null.
	 */
	static IWXAPI getWXAPI() {
		return api;
	}

	public static String getAppKey() {
		return appKey;
	}
}
