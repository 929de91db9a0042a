/*
 * Stand-in for com.baidu.sharesdk.AccessTokenHelper of the Baidu share SDK: the sign-in tokens per
 * platform with their expiry, kept in preferences.
 */
package com.baidu.sharesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AccessTokenHelper {
	private static final String PREFERENCES = "sharesdk_tokens";
	private SharedPreferences sp;

	public AccessTokenHelper(Context context) {
		sp = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Keeps the token of the platform, valid for expiresInSeconds from now.
	 */
	public void storeAccessToken(String platform, String token, long expiresInSeconds) {
		sp.edit().putString(platform + "_token", token)
				.putLong(platform + "_expires", System.currentTimeMillis() + expiresInSeconds * 1000)
				.commit();
	}

	public boolean isAccessTokenValid(String platform) {
		return !TextUtils.isEmpty(sp.getString(platform + "_token", null))
				&& sp.getLong(platform + "_expires", 0) > System.currentTimeMillis();
	}

	/**
	 * The app key that signs in: the one the share service was made with.
	 */
	public String getApi_key() {
		return BaiduSocialShare.lastAppKey;
	}
}
