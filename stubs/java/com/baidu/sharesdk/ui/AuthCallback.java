/*
 * Stand-in for com.baidu.sharesdk.ui.AuthCallback of the Baidu share SDK: takes the sign-in's
 * answer for one platform; a token is stored and the share starts again, a failure or cancel goes
 * to the share listener.
 */
package com.baidu.sharesdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.sharesdk.AccessTokenHelper;
import com.baidu.sharesdk.ShareContent;
import com.baidu.sharesdk.ShareListener;

public class AuthCallback {
	private SelectShareMenuDialog menu;
	private Activity activity;
	private ShareContent content;
	private ShareListener listener;
	private String platform;

	AuthCallback(SelectShareMenuDialog menu, Activity activity, ShareContent content,
			ShareListener listener, String platform) {
		this.menu = menu;
		this.activity = activity;
		this.content = content;
		this.listener = listener;
		this.platform = platform;
	}

	/**
	 * values carries access_token and expires_in (seconds).
	 */
	public void onComplete(Bundle values) {
		String token = values.getString("access_token");
		long expiresIn;
		try {
			expiresIn = Long.parseLong(values.getString("expires_in"));
		} catch (NumberFormatException e) {
			expiresIn = 0;
		}
		if (TextUtils.isEmpty(token) || expiresIn <= 0) {
			onError("sign-in to " + platform + " gave no valid token");
			return;
		}
		new AccessTokenHelper(activity).storeAccessToken(platform, token, expiresIn);
		menu.startShare(activity, content, listener, platform);
	}

	public void onError(String message) {
		if (listener != null) listener.onError(message);
	}

	public void onCancel() {
		onError("sign-in to " + platform + " cancelled");
	}
}
