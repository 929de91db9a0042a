/*
 * Stand-in for com.baidu.sharesdk.weixin.WXAPIWrapper of the Baidu share SDK: makes and registers
 * the WeChat API for an app key, and keeps the key for the WeChat senders.
 */
package com.baidu.sharesdk.weixin;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXAPIWrapper {
	private static String appKey;

	/**
	 * A new API registered with appKey; the key becomes the one getAppKey gives.
	 */
	public static IWXAPI createWXAPI(Context context, String appKey) {
		IWXAPI made = WXAPIFactory.createWXAPI(context, appKey);
		made.registerApp(appKey);
		WXAPIWrapper.appKey = appKey;
		return made;
	}

	public static String getAppKey() {
		return appKey;
	}
}
