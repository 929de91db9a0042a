/*
 * Stand-in for com.baidu.sharesdk.BaiduSocialShare of the Baidu share SDK: the share service for
 * one app key.
 */
package com.baidu.sharesdk;

public class BaiduSocialShare {
	/**
	 * The key of the last share service made, which the token store signs in with.
	 */
	static String lastAppKey;
	private String app_key;

	public BaiduSocialShare(String appKey) {
		app_key = appKey;
		lastAppKey = appKey;
	}

	public String getApp_key() {
		return app_key;
	}
}
